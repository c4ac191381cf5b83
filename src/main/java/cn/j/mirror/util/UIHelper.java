/*
 * View and dialog helpers. Each menu method inflates a layout and wraps it in a bottom dialog from
 * buildDialog. It gives every item the same click listener and tags each item with the dialog, so
 * the listener can reach the dialog from the clicked view. The cursor methods chain: the line from
 * getTextCursorLine gives a top offset, which getCursorPositionByBottom subtracts from the view
 * height. The remaining helpers resize a video view, append an input filter and set a popup flag
 * by reflection.
 */
package cn.j.mirror.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UIHelper {

	/**
	 * 微信好友
	 */
	public static final int SHARE_PLATFORM_WXFRIEND = 0x01;
	/**
	 * 微信朋友圈
	 */
	public static final int SHARE_PLATFORM_WXCIRCLE = 0x02;
	/**
	 * qq好友
	 */
	public static final int SHARE_PLATFORM_QQFRIEND = 0x03;
	/**
	 * QQ空间
	 */
	public static final int SHARE_PLATFORM_QQZONE = 0x04;
	/**
	 * 新浪微博
	 */
	public static final int SHARE_PLATFORM_SINA = 0x05;

	/**
	 * The cast is unchecked, so assigning the result to the wrong view type throws
	 * ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int viewId) {
		return (T) activity.findViewById(viewId);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Dialog dialog, int viewId) {
		return (T) dialog.findViewById(viewId);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int viewId) {
		return (T) view.findViewById(viewId);
	}

	/**
	 * @param mContext 上下文
	 * @param view 对话框的视图
	 * @param gravity 对话框位置
	 * @param animationId 对话框出现和消失的动画
	 * @param canceledOnTouchOutside 是否能够点击屏幕外取消对话框的显示
	 * @return
	 */
	public static Dialog buildDialog(Context mContext, View view,
									 int gravity, int animationId, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog dialog = builder.create();
		// The dialog is shown before its window gets the custom view, because AlertDialog installs
		// its own layout on first show and would replace a view set earlier. When the context is
		// not an Activity that is still running, the dialog is returned unshown.
		if (mContext instanceof Activity) {
			if ( !( (Activity)mContext ).isFinishing()) {
				dialog.show();
			}
		}

		Window w = dialog.getWindow();
		// A negative gravity or a non-positive animation id leaves the window default.
		if (gravity >= 0)
			w.setGravity(gravity);
		if (animationId > 0)
			w.setWindowAnimations(animationId);
		w.setContentView(view);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}

	/**
	 * 分享菜单
	 *
	 */
	public static void showShareMenu(Context context, View.OnClickListener onItemClick) {
		// Delegates with randomRate 0 and, through the next overload, without the save item.
		showShareMenu(context, onItemClick, 0);
	}

	/**
	 * 分享菜单
	 */
	public static void showShareMenu(Context context, View.OnClickListener onItemClick, int randomRate) {
		showShareMenu(context, onItemClick, randomRate, false);
	}

	/**
	 * 分享菜单
	 * @param showSave 是否显示保存
	 */
	@SuppressLint("InflateParams")
	public static void showShareMenu(Context context, View.OnClickListener onItemClick, int randomRate, boolean showSave) {
		// Each item below gets the shared listener plus the dialog as its tag, so one listener
		// serves every entry and can reach the dialog from the clicked view.
		View view = View.inflate(context, R.layout.dialog_share_menu_white, null);
		Dialog dialog = buildDialog(context, view, Gravity.BOTTOM, R.style.BottomDialogAnimation, true);

		// Stretches the window to the screen width and wraps the height of the menu.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View layout_dialog_wxcircle = view.findViewById(R.id.layout_dialog_wxcircle);
		layout_dialog_wxcircle.setOnClickListener(onItemClick);
		layout_dialog_wxcircle.setTag(dialog);

		View layout_dialog_wxfriend = view.findViewById(R.id.layout_dialog_wxfriend);
		layout_dialog_wxfriend.setOnClickListener(onItemClick);
		layout_dialog_wxfriend.setTag(dialog);

		View layout_dialog_qqfriend = view.findViewById(R.id.layout_dialog_qqfriend);
		layout_dialog_qqfriend.setOnClickListener(onItemClick);
		layout_dialog_qqfriend.setTag(dialog);

		View layout_dialog_sina = view.findViewById(R.id.layout_dialog_sina);
		layout_dialog_sina.setOnClickListener(onItemClick);
		layout_dialog_sina.setTag(dialog);

		View layout_dialog_qqzone = view.findViewById(R.id.layout_dialog_qqzone);
		layout_dialog_qqzone.setOnClickListener(onItemClick);
		layout_dialog_qqzone.setTag(dialog);

		View dialog_share_menu_cancel = view.findViewById(R.id.dialog_share_menu_cancel);
		dialog_share_menu_cancel.setOnClickListener(onItemClick);
		dialog_share_menu_cancel.setTag(dialog);

		// 支持保存
		if(showSave)
		{
			// The save entry gets visibility, listener and tag only here; otherwise it keeps
			// whatever the layout declares.
			View layout_dialog_save = view.findViewById(R.id.layout_dialog_save);
			layout_dialog_save.setVisibility(View.VISIBLE);
			layout_dialog_save.setOnClickListener(onItemClick);
			layout_dialog_save.setTag(dialog);
		}


		//每次弹出分享菜单都重置
		ShareDao.resetShareListener();
	}

	public static void showNoGrantDialog(final Context context) {
		// context must be an Activity, since any other Context throws ClassCastException at this
		// cast. A finishing activity gets no dialog.
		if (!((Activity) context).isFinishing()) {
			Dialog dialog = new AlertDialog.Builder(context)
					.setTitle("无法访问相机")
					.setMessage("请在手机“系统设置”中为示例应用开启相机权限。\n更多详情，访问“我的”里面的帮助与反馈。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        // Confirming finishes the calling activity.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    }).setNegativeButton("如何设置?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the help page in the in-app web view; the activity stays open.
                            JcnPageRouter.getRouter().toWebViewActivity(context, 7,
                                    "如何设置权限", "http://www.help-site.example/try_on/mobile_camera_clear/1");
                        }
                    }).create();

			// Neither an outside tap nor back dismisses the dialog, so it closes only through a
			// button.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Uses the application context, so it works without an Activity reference.
	 */
	public static void showTips(String str){
		Toast.makeText(JcnApplication.getAppContext(), str, Toast.LENGTH_SHORT).show();
	}

	public static void showTips(int resid){
		Toast.makeText(JcnApplication.getAppContext(), resid, Toast.LENGTH_SHORT).show();
	}

	public static void showWebviewMoreDialog(Context context, View.OnClickListener onItemClick) {
		View view = View.inflate(context, R.layout.dialog_webmore, null);
		Dialog dialog = buildDialog(context, view, Gravity.BOTTOM, R.style.BottomDialogAnimation, true);

		// Width comes from DeviceUtil.getWidth() rather than MATCH_PARENT as in the share menu.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DeviceUtil.getWidth();
		dialog.getWindow().setAttributes(lp);
		View moreOpen = view.findViewById(R.id.more_open);
		moreOpen.setOnClickListener(onItemClick);
		moreOpen.setTag(dialog);

		View moreCopyLink = view.findViewById(R.id.more_copylink);
		moreCopyLink.setOnClickListener(onItemClick);
		moreCopyLink.setTag(dialog);

		View moreRefresh = view.findViewById(R.id.more_refresh);
		moreRefresh.setOnClickListener(onItemClick);
		moreRefresh.setTag(dialog);

	}

	public static int getTextCursorLine(EditText editText) {
		// Returns -1 when there is no selection or no layout yet, as before the first layout pass;
		// otherwise it returns the zero-based line holding the selection start.
		int cursorIndex = Selection.getSelectionStart(editText.getText());

		Layout layout = editText.getLayout();
		int cursorLine = -1;
		if (cursorIndex != -1 && layout != null) {
			cursorLine = layout.getLineForOffset(cursorIndex);
		}

		return cursorLine;
	}

	public static int getCursorPositionByTop(EditText editText) {
		int line = getTextCursorLine(editText);
		int bottom = 0;
		Layout layout = editText.getLayout();

		if (line != -1 && layout != null) {
			// This is the top pixel of that line inside the text layout; it stays 0 when the line
			// is unknown.
			bottom = layout.getLineTop(line);
		}

		return bottom;
	}

	public static int getCursorPositionByBottom(EditText editText) {
		int bottom = getCursorPositionByTop(editText);
		int height = editText.getHeight();
		// Gives the distance from the cursor line's top to the view's bottom: height 300 and line
		// top 120 give 180, and an unknown line gives the full height.
		return height - bottom;
	}

	/**
	 * 添加一个过滤器，不改变原有的过滤器
	 * @param editText
	 * @param filter
	 */
	public static void addTextFilter(EditText editText, InputFilter filter) {
		// Copies the current filters and appends the new one, so earlier filters keep running and
		// the new one runs last on their output.
		InputFilter[] filts = editText.getFilters();
		List<InputFilter> filtsList = new ArrayList<>();
		filtsList.addAll(Arrays.asList(filts));
		filtsList.add(filter);

		InputFilter[] newFilterArray = new InputFilter[filtsList.size()];
		filtsList.toArray(newFilterArray);
		editText.setFilters(newFilterArray);
	}

	public static void resizeSurfaceViewByParent(int mVideoWidth, int mVideoHeight, int width, int height, TextureView surfaceView){
		//根据视频的宽和高来计算应该显示的尺寸
		if (mVideoWidth !=0 && mVideoHeight!=0) {
			// Fits the video inside width × height while keeping its ratio: landscape fills the
			// width first and portrait the height, then it shrinks if the other side overflows.
			// For a 1920×1080 video in a 1080×500 box, width 1080 needs height 607 > 500, so
			// height becomes 500 and width 888. A zero video dimension or null layout params
			// changes nothing.
			float aspectRatio = (float) mVideoWidth / mVideoHeight;

			int newWidth = 0;
			int newHeight = 0;
			if (mVideoWidth > mVideoHeight) {
				newWidth = width;
				newHeight = (int) (newWidth / aspectRatio);
				if (newHeight > height) {
					newHeight = height;
					newWidth = (int) (newHeight * aspectRatio);
				}
			} else {
				newHeight = height;
				newWidth = (int) (newHeight * aspectRatio);
				if (newWidth > width) {
					newWidth = width;
					newHeight = (int) (newWidth / aspectRatio);
				}
			}

			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			if (params != null) {
				params.width = newWidth;
				params.height =  newHeight;
				surfaceView.setLayoutParams(params);
			}

		}
	}

	/**
	 * 通过反射设置 PopupWindow 的 touchModal，为false时点击外部区域会传给底层
	 * @param popupWindow
	 * @param touchModal
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		if (null == popupWindow) {
			return;
		}
		Method method;
		try {
			// Looks up setTouchModal on PopupWindow itself; any failure, such as the method being
			// absent, is printed and the popup is left as it was.
			method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
