/*
 * Lets the user pick images from the device's photo library and returns the chosen file paths to
 * the calling activity. initData fills parallel thumbnail and photo path lists, then posts SCAN_OK
 * so mHandler groups the images by parent folder into groupMap, with an all-images group first and
 * the first "Camera" folder next. PhotoAdapter shows whatever previewImages holds. The folder
 * popup (ListViewAdapter) swaps previewImages to another group. With maxCount 1, tapping an image
 * returns it at once. Otherwise checkboxes build selectItems and previewSelectItems, and the
 * confirm button returns both. An optional take-photo tile, marked by "-1" values, opens
 * CameraActivity.
 */
package cn.j.mirror.ui.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.j.mirror.R;
import cn.j.mirror.ui.BaseActivity;
import cn.j.mirror.util.ContentResolverDao;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.FileUtils;
import cn.j.mirror.util.UIHelper;
import cn.j.mirror.util.fresco.FrescoHelper;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public request and result codes, plus extra keys shared with callers. RESULT_OK is this
	 * class's own 200, which hides Activity.RESULT_OK inside this class.
	 */
	public static final int CROP = 5;

	public static final int SHOW_LIB = 3;
	public static final int RESULT_OK = 200;
	private static final int TAKEPHOTO_FOR_SNS = 101;
	public static final String EXTRA_IS_SNS = "issns";

	public static final String EXTRA_SELECTED_ITEM = "loadimagepath";
	public static final String EXTRA_SELECTED_ITEM_PREVIEW = "selectItemsPreview";
	public static final String EXTRA_FROM_POST = "EXTRA_FROM_POST";

	protected static final int SCAN_OK = 0;
	private View mEmptyView;// 没有图片后显示
	private GridView mGridView;// 图片展示
	private TextView cameragroup;// 文件夹选择
	private Button confirm;// 确认按钮
	private PopupWindow mPopupWindow;// 文件夹选择
	private PhotoAdapter mPhotoAdapter;// 图片适配器
	private RelativeLayout titleLayout;// 标题

	/**
	 * Maps a folder's absolute path to its image entries. mHandler replaces it with a reordered
	 * map whose key order matches keys, and both adapters index by that position.
	 */
	private LinkedHashMap<String, List<Map<String, String>>> groupMap = new LinkedHashMap<String, List<Map<String, String>>>();
	private ArrayList<Map<String, String>> mAllImgs;
	private List<String> keys;// 文件夹列表
	/**
	 * Parallel lists filled by ContentResolverDao: thumbLi.get(i) is the thumbnail for
	 * photoLi.get(i).
	 */
	private List<String> thumbLi = new ArrayList<String>();
	private List<String> photoLi = new ArrayList<String>();
	/**
	 * Entries currently in the grid, each a map with "thumb" and "photo" keys. The take-photo tile
	 * stores "-1" in both.
	 */
	private ArrayList<Map<String, String>> previewImages = new ArrayList<Map<String, String>>();
	private ArrayList<String> selectItems = new ArrayList<String>();
	private ArrayList<String> previewSelectItems = new ArrayList<String>(); // 保存预览图的URL
	private int maxCount;// 最多选择照片数量

	private static final String IMG_ALL_SHOW = "全部图片";
	/**
	 * Byte cap for GIF selections; the toast shows it in MiB, for example 1024*1024 / (1024*1024)
	 * = 1.
	 */
	private int maxImgSize = 1024 * 1024;

	@Override
	protected boolean onPrepareGetIntent(Intent intent) {
		boolean isPost = intent.getBooleanExtra(EXTRA_FROM_POST, false);
		if (isPost) {
			// Posts raise the GIF cap to 5 MiB.
			maxImgSize = 5 * 1024 * 1024;
		}
		return true;
	}

	/**
	 * Does nothing when context is null. It uses request code 4 and never sets "withTakephoto", so
	 * screens opened this way have no camera tile.
	 */
	public static void startSelectPhotoActivity(Activity context, int selectMaxCount) {
		if (context != null) {
			Intent intent = new Intent(context, SelectPhotoActivity.class);
			intent.putExtra(SelectPhotoActivity.EXTRA_IS_SNS, false);
			intent.putExtra("maxCount", selectMaxCount);
			context.startActivityForResult(intent, 4);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		mEmptyView = this.findViewById(R.id.choose_video_empty_view);
		mGridView = (GridView) findViewById(R.id.photogridview);
		confirm = (Button) findViewById(R.id.confirm);
		cameragroup = (TextView) findViewById(R.id.cameragroup);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		cameragroup.setOnClickListener(this);
		// A missing extra means no practical limit. Exactly 1 switches to single-tap selection
		// with the confirm button hidden.
		maxCount = this.getIntent().getIntExtra("maxCount", Integer.MAX_VALUE);
		if (maxCount != 1) { // 多选时显示确定按钮
			confirm.setVisibility(View.VISIBLE);
			confirm.setEnabled(false);
		} else {
			confirm.setVisibility(View.INVISIBLE);
		}
		mAllImgs = new ArrayList<Map<String, String>>();
		mPhotoAdapter = new PhotoAdapter();

		mGridView.setAdapter(mPhotoAdapter);
		mGridView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		// Runs last because mHandler uses mAllImgs and mPhotoAdapter, which must already exist.
		initData();
	}

	private void displayImage(SimpleDraweeView iv, int position) {
		// A "photo" value of "-1" marks the take-photo tile, not a real file.
		if ("-1".equals(previewImages.get(position).get("photo"))) {
			displayTakePhoto(iv);
		} else {
			String path = previewImages.get(position).get("thumb");
			displayPicThumb(iv, path);
		}
	}

	private void displayTakePhoto(SimpleDraweeView iv) {
		/**
		 * 拍照入口图标居中显示
		 */
		GenericDraweeHierarchy hierarchy = iv.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
		}
		// CENTER keeps the camera icon at its own size instead of cropping it to fill the cell.
		FrescoHelper.setImageURI(iv, FileUtils.buildDrawableUri(R.drawable.ic_take_selectphoto));
	}

	private void displayPicThumb(SimpleDraweeView iv, String path) {
		GenericDraweeHierarchy hierarchy = iv.getHierarchy();
		if (hierarchy != null) {
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}
		FrescoHelper.setImageURI(iv, path.startsWith("file://") ? path : "file://" + path);
	}

	// 根据当前选中的图片的数量，设置确定按钮的状态，不可点击时是灰色的
	private void setConfirmBtnState() {
		// With three picks the label reads "确定(3)". With none the button is disabled.
		if (selectItems != null && selectItems.size() > 0) {
			confirm.setEnabled(true);
			confirm.setText("确定" + "(" + selectItems.size() + ")");
		} else {
			confirm.setText("确定");
			confirm.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a camera result equal to this class's 200 on TAKEPHOTO_FOR_SNS counts. The current
		// selection is then returned with type "take".
		if (RESULT_OK == resultCode && requestCode == TAKEPHOTO_FOR_SNS) {
			Intent intent = new Intent();
			intent.setType("take");
			intent.putStringArrayListExtra(EXTRA_SELECTED_ITEM, selectItems);
			intent.putStringArrayListExtra(EXTRA_SELECTED_ITEM_PREVIEW, previewSelectItems);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			// Disabled first so a second tap during finish cannot send another result.
			confirm.setEnabled(false);
			Intent intent = new Intent();
			intent.putStringArrayListExtra(EXTRA_SELECTED_ITEM, selectItems);
			intent.putStringArrayListExtra(EXTRA_SELECTED_ITEM_PREVIEW, previewSelectItems);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.cameragroup) {
			// 弹出PoPwindow
			if (mPopupWindow == null) {
				ListView mListView = new ListView(this);
				mListView.setVerticalFadingEdgeEnabled(false);
				mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
				mListView.setAdapter(new ListViewAdapter());
				mListView.setBackgroundColor(Color.WHITE);
				mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
				        (int) ((DeviceUtil.getHeight() / 3.0f) * 2));
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置点击外边可以dismiss
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Whatever closes the popup, this restores the down arrow that the open
						// path replaced.
						Drawable drawable = getResources().getDrawable(R.drawable.navigationbar_arrow_down);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						cameragroup.setCompoundDrawables(null, null, drawable, null);
					}
				});
				mPopupWindow.setFocusable(true);

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						previewImages.clear();
						// Position maps straight into keys, which mHandler built in the same order
						// as groupMap.
						previewImages.addAll(groupMap.get(keys.get(position)));
						String[] name = keys.get(position).split("/");
						// Shows the last path segment, so "/storage/emulated/0/DCIM/Camera" shows
						// "Camera". "全部图片" has no slash and shows whole.
						String curGroup = name[name.length - 1];
						cameragroup.setText(curGroup);
						mPhotoAdapter.notifyDataSetChanged();
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
			}
			Drawable drawable = getResources().getDrawable(R.drawable.navigationbar_arrow_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			cameragroup.setCompoundDrawables(null, null, drawable, null);

			// The same button toggles the popup. Dismissing triggers the listener above, which
			// turns the up arrow set just before back to down.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(titleLayout);
			}
		}
	}

	/**
	 * 获取本地相册图片
	 */
	private void initData() {
		// Fills thumbLi and photoLi on this thread. Grouping is posted to mHandler so it runs in a
		// later main-thread message.
		ContentResolverDao.getDao().getMediaImage(this, thumbLi, photoLi, true);
		mHandler.sendEmptyMessage(SCAN_OK);
	}

	/**
	 * 获取本地相册图片后按文件夹分组添加到groupMap
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCAN_OK) {
				if (photoLi == null || photoLi.isEmpty()) {
					// The empty view is shown, but the rest still runs, so the folder list still
					// gets an all-images group that may hold only the camera tile.
					mEmptyView.setVisibility(View.VISIBLE);
				}
				for (String path : photoLi) {
					File parentFile = new File(path).getParentFile();
					if (parentFile != null) {
						String parentName = parentFile.getAbsolutePath();
						if (!groupMap.containsKey(parentName)) {
							List<Map<String, String>> list = new ArrayList<Map<String, String>>();
							Map<String, String> item = new HashMap<String, String>();
							// indexOf finds the first matching path, so duplicate paths share the
							// first thumbnail. The lookup is linear for each photo.
							item.put("thumb", thumbLi.get(photoLi.indexOf(path)));
							item.put("photo", path);
							list.add(item);
							// The same map object goes into both mAllImgs and its folder's list. A
							// selection made in one view therefore shows in the other.
							mAllImgs.add(item);
							groupMap.put(parentName, list);
						} else {
							Map<String, String> item = new HashMap<String, String>();
							item.put("thumb", thumbLi.get(photoLi.indexOf(path)));
							item.put("photo", path);
							mAllImgs.add(item);
							groupMap.get(parentName).add(item);
						}
					}
				}
				LinkedHashMap<String, List<Map<String, String>>> sortMap = new LinkedHashMap<String, List<Map<String, String>>>();// 排序
				if (mAllImgs != null) {
					if (getIntent().getBooleanExtra("withTakephoto", false)) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("thumb", "-1");
						item.put("photo", "-1");
						// The camera tile goes only into the all-images list, always at index 0.
						mAllImgs.add(0, item);
					}
					sortMap.put(IMG_ALL_SHOW, mAllImgs);
				}
				keys = new ArrayList<String>();
				keys.add(IMG_ALL_SHOW);
				for (String key : groupMap.keySet()) {
					// Moves the first folder whose path contains "Camera" to just after
					// all-images. Breaking right after remove stops the loop before the iterator
					// sees the changed map.
					if (key.contains("Camera")) {
						keys.add(key);
						sortMap.put(key, groupMap.get(key));
						groupMap.remove(key);
						break;
					}
				}
				// The remaining folders follow in the order their first photo appeared.
				for (String key : groupMap.keySet()) {
					keys.add(key);
					sortMap.put(key, groupMap.get(key));
				}

				// From here on, groupMap and keys line up index for index, and both adapters
				// depend on that.
				groupMap = sortMap;
				if (groupMap.get(IMG_ALL_SHOW) != null) {
					previewImages.addAll(groupMap.get(IMG_ALL_SHOW));
				}
				mPhotoAdapter.notifyDataSetChanged();
				setConfirmBtnState();
			}
		}

	};

	/**
	 * PopupWindow中的文件夹列表适配器，显示文件夹封面、名称及图片数量
	 */
	class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return groupMap.size();
		}

		@Override
		public Object getItem(int position) {
			return groupMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ListViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.photogroup, null);
				mViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.photoicon);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.groupname);
				mViewHolder.count = (TextView) convertView.findViewById(R.id.count);// 本文件夹下的图片数量

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ListViewHolder) convertView.getTag();
			}
			try {
				String path = null;
				// Any exception while binding a row is caught and printed, leaving the row with
				// whatever it showed before.
				List<Map<String, String>> items = groupMap.get(keys.get(position));
				Map<String, String> item = null;
				int size = 0;
				// Position 0 is the all-images group. When it has the take-photo tile
				// (withTakephoto), entry 0 is that tile, so the cover comes from entry 1 and the
				// count leaves one out. For example, 11 entries show as (10).
				if (position == 0 && getIntent().getBooleanExtra("withTakephoto", false)) {
					if (items != null && items.size() > 1) {
						item = items.get(1);
						size = items.size() - 1;
					}
				} else {
					if (items != null && items.size() > 0) {
						item = items.get(0);
						size = items.size();
					}
				}

				if (item != null) {
					path = item.get("thumb");
					if (!TextUtils.isEmpty(path)) {
						path = path.startsWith("file://") ? path : "file://" + path;
						FrescoHelper.setImageURI(mViewHolder.icon, path);
					}
				} else {
					// Clears the cover for an empty group.
					FrescoHelper.setImageURI(mViewHolder.icon, null);
				}
				String[] name = keys.get(position).split("/");
				mViewHolder.name.setText(name[name.length - 1]);
				mViewHolder.count.setText("(" + size + ")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * ListView适配器视图缓存类，定义控件变量
	 */
	class ListViewHolder {
		SimpleDraweeView icon;
		TextView name;
		TextView count;
	}

	/**
	 * 图片适配器。初始化缩略图、checkbox状态，监听checkbox状态以添加/删除已选择图片
	 */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return previewImages.size();
		}

		@Override
		public Object getItem(int position) {
			return previewImages.get(position).get("thumb");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.selectphoto_item, null);
				mViewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.photo);
				mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final CheckBox checkBox = mViewHolder.checkBox;
			// The listener is set before setChecked below, so binding a recycled cell also fires
			// it. The contains checks keep those calls from adding duplicates.
			mViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						if (isChecked) {
							String previewPhotoPath = previewImages.get(position).get("photo");
							// 对GIF大小进行过滤
							String suffix = FileUtils.getSuffix(previewPhotoPath);
							if (!TextUtils.isEmpty(suffix) && suffix.toLowerCase().contains("gif")) {
								long size = FileUtils.getFileSizeWithLocalPath(previewPhotoPath);
								// A GIF larger than maxImgSize is refused and its box unchecked.
								// Its suffix is matched case-insensitively, so ".GIF" counts too.
								if (size > maxImgSize) {
									showToast(getString(R.string.alert_file_gif_size_limit, maxImgSize / (1024 * 1024)
									        + ""));
									checkBox.setChecked(false);
									return;
								}
							}
							if (!selectItems.contains(previewPhotoPath)) {
								selectItems.add(previewPhotoPath);
								String path = previewImages.get(position).get("thumb");
								path = path.startsWith("file://") ? path : "file://" + path;
								previewSelectItems.add(path);
							}
						} else {
							if (selectItems.contains(previewImages.get(position).get("photo"))) {
								selectItems.remove(previewImages.get(position).get("photo"));
								previewSelectItems.remove(previewImages.get(position).get("photo"));
								String path = previewImages.get(position).get("thumb");
								path = path.startsWith("file://") ? path : "file://" + path;
								if (previewSelectItems.contains(path)) {
									previewSelectItems.remove(path);
								}
							}
						}

						// The new pick is added first, then checked against the limit. With
						// maxCount 9, a tenth pick makes the size 10, shows the tip and unchecks
						// the box.
						if (selectItems != null && selectItems.size() > maxCount) {
							UIHelper.showTips(String.format(getString(R.string.post_img_max_count), maxCount));
							buttonView.setChecked(false);
							if (selectItems.contains(previewImages.get(position).get("photo"))) {
								selectItems.remove(previewImages.get(position).get("photo"));
							}
							String path = previewImages.get(position).get("thumb");
							path = path.startsWith("file://") ? path : "file://" + path;
							if (previewSelectItems.contains(path)) {
								previewSelectItems.remove(path);
							}
						} else {
							setConfirmBtnState();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});

			mViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("-1".equals(previewImages.get(position).get("photo"))) {
						// The camera opens only while fewer than maxCount images are selected.
						if (selectItems != null && selectItems.size() == maxCount) {
							UIHelper.showTips("最多选" + maxCount + "张");
						} else {
							Intent intent = new Intent(SelectPhotoActivity.this, CameraActivity.class);
							SelectPhotoActivity.this.startActivityForResult(intent, TAKEPHOTO_FOR_SNS);
						}
					} else {
						try {
							// In multi-select, tapping an image does nothing; only its checkbox
							// selects it. In single-select, the tap returns that one path and no
							// preview list.
							if (maxCount == 1) {
								final String previewPhotoPath = previewImages.get(position).get("photo");
								// 对GIF大小进行过滤
								String suffix = FileUtils.getSuffix(previewPhotoPath);
								if (!TextUtils.isEmpty(suffix) && suffix.toLowerCase().contains("gif")) {
									long size = FileUtils.getFileSizeWithLocalPath(previewPhotoPath);
									if (size > maxImgSize) {
										showToast(getString(R.string.alert_file_gif_size_limit, maxImgSize
										        / (1024 * 1024)
										        + ""));
										checkBox.setChecked(false);
										return;
									}
								}
								Intent intent = new Intent();
								ArrayList<String> tmpSelectItems = new ArrayList<String>();
								tmpSelectItems.add(previewPhotoPath);
								intent.putStringArrayListExtra(EXTRA_SELECTED_ITEM, tmpSelectItems);
								SelectPhotoActivity.this.setResult(RESULT_OK, intent);
								SelectPhotoActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// 每格图片宽高为屏幕宽度的三分之一
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.getWidth() / 3,
			        DeviceUtil.getWidth() / 3);
			mViewHolder.imageView.setLayoutParams(lp);
			// Hidden by default, so single-select mode never shows checkboxes. Multi-select hides
			// it only on the camera tile.
			mViewHolder.checkBox.setVisibility(View.INVISIBLE);
			// Restores the checked state from selectItems, because views are recycled across
			// positions and folders.
			if (selectItems.contains(previewImages.get(position).get("photo"))) {
				mViewHolder.checkBox.setChecked(true);
			} else {
				mViewHolder.checkBox.setChecked(false);
			}
			if (maxCount != 1) {
				if ("-1".equals(previewImages.get(position).get("photo"))) {
					mViewHolder.checkBox.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.checkBox.setVisibility(View.VISIBLE);
				}
			}
			displayImage(mViewHolder.imageView, position);
			return convertView;
		}
	}

	/**
	 * PhotoAdapter 适配器视图缓存类，定义控件变量
	 */
	class ViewHolder {
		public SimpleDraweeView imageView;
		public CheckBox checkBox;
	}
}
