/*
 * Bridges page JavaScript to the hosting activity: the camera and photo-picker methods record the
 * page's callback name through JcnJavascriptInterCallback and then start an activity, whose result
 * comes back to that activity's onActivityResult under one of the request codes below. The share
 * methods parse the page's JSON into a ShareInfoEntity, override its itemId when one was set, and
 * hand it to the callback. On the main thread they then send either an image share through
 * OpenAuthShareManager or a link share through ShareDao. The class also offers image blurring,
 * closing the activity and title-bar visibility, and inherits a Method cache from JsInterfaceEx.
 */
package cn.j.mirror.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.model.web.ShareInfoEntity;
import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.OpenAuthShareManager.ShareChannel;
import cn.j.mirror.sdk.share.inter.IShareListener;
import cn.j.mirror.ui.pic.CameraActivity;
import cn.j.mirror.ui.pic.SelectPhotoActivity;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.LogUtil;
import cn.j.mirror.util.NativeBlurProcess;
import cn.j.mirror.util.ShareDao;
import cn.j.mirror.util.ToastUtil;
import cn.j.mirror.util.UIHelper;
import cn.j.mirror.util.fresco.FrescoHelper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

/**
 * 扩展的android javascript 接口
 */
public class JcnJavascriptInterface extends JsInterfaceEx {
	/**
	 * Request codes passed to startActivityForResult and returned with each result, so the
	 * receiving activity can tell the four flows apart; CHOOSE_PICTURE_FOR_SNS and
	 * UPLOAD_IMG_STREAM_ABULM open the same picker with the same extras and differ only here, as
	 * do the two camera codes.
	 */
	public static final int CHOOSE_PICTURE_FOR_SNS = 100;
	public static final int TAKEPHOTO_FOR_SNS = 101;
	public static final int UPLOAD_IMG_STREAM_ABULM = 102;
	/** 截图H5调摄像头请求code */
	public static final int UPLOAD_IMG_STREAM_TAKEPHOTO = 104;
	/**
	 * The share methods search each shareUrl for this string; a match makes them pass true instead
	 * of false as the fifth argument of ShareDao.shareLinkController.
	 */
	private static final String tencent_mid_url = "http://www.share-host.example/m/pickxks";

	/**
	 * While this is null, nearly every bridge method returns early through isNotExistContext and
	 * does nothing.
	 */
	private Activity mContext;
	private WebView mWebView;
	/**
	 * Forwarded as the last argument of ShareDao.shareLinkController by the page-driven share
	 * methods; the menu listener passes ShareDao.SHARE_TYPE_APP_UNDEFINE instead.
	 */
	private int mShareType;

	/**
	 * Optional; every use checks for null, so without a callback the page's callback names and
	 * share data are simply not passed on.
	 */
	public void setJcnJavascriptInterCallback(
			JcnJavascriptInterCallback mJcnJavascriptInterCallback) {
		this.jcnJSInterCallback = mJcnJavascriptInterCallback;
	}

	private JcnJavascriptInterCallback jcnJSInterCallback;

	public JcnJavascriptInterface(Activity context, WebView webview) {
		this.mContext = context;
		this.mWebView = webview;
	}

	/**
	 * When non-empty, replaces the itemId parsed from every share JSON in getShareInfoFromJs.
	 */
	private String mShareItemId;

	/**
	 * 设置分享的itemId, 非空时覆盖前端传递的itemId
	 * 
	 * @param itemId
	 */
	public void setShareItemId(String itemId) {
		this.mShareItemId = itemId;
	}

	/**
	 * 设置分享的类型
	 * 
	 * @param shareType
	 */
	private void setShareType(int shareType) {
		this.mShareType = shareType;
	}

	/**
	 * 调用系统摄像头
	 */
	@JavascriptInterface
	public void takePhotoForSNS(String callback) {
		// Without an activity the call is dropped, and the callback name is not recorded either.
		if (isNotExistContext()) {
			return;
		}
		// The callback name is stored before launching so it is already known when the result
		// comes back.
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.setJsCallbackMethodName(callback);
		}
		Intent intent = new Intent(mContext, CameraActivity.class);
		intent.putExtra("issns", true);
		mContext.startActivityForResult(intent, TAKEPHOTO_FOR_SNS);
	}

	/**
	 * 调用系统选择图片功能
	 */
	@JavascriptInterface
	public void choosePictureForSNS(String callback, int maxCount) {
		if (isNotExistContext()) {
			return;
		}
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.setJsCallbackMethodName(callback);
		}
		Intent intent = new Intent(mContext, SelectPhotoActivity.class);
		intent.putExtra("issns", true);
		// maxCount goes to the picker exactly as the page sent it.
		intent.putExtra("maxCount", maxCount);
		mContext.startActivityForResult(intent, CHOOSE_PICTURE_FOR_SNS);
	}

	/**
	 * 调用系统选择图片功能
	 */
	@JavascriptInterface
	public void UploadImgStreamFromAbulm(String callback, int maxCount) {
		if (isNotExistContext()) {
			return;
		}
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.setJsCallbackMethodName(callback);
		}
		Intent intent = new Intent(mContext, SelectPhotoActivity.class);
		intent.putExtra("issns", true);
		intent.putExtra("maxCount", maxCount);
		// Same picker and extras as choosePictureForSNS; only the request code differs.
		mContext.startActivityForResult(intent, UPLOAD_IMG_STREAM_ABULM);
	}

	/**
	 * 调用系统摄像头
	 */
	@JavascriptInterface
	public void UploadImgStreamFromTake(String callback) {
		if (isNotExistContext()) {
			return;
		}
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.setJsCallbackMethodName(callback);
		}
		Intent intent = new Intent(mContext, CameraActivity.class);
		intent.putExtra("issns", true);
		// Same camera launch as takePhotoForSNS, but under UPLOAD_IMG_STREAM_TAKEPHOTO.
		mContext.startActivityForResult(intent,
				JcnJavascriptInterface.UPLOAD_IMG_STREAM_TAKEPHOTO);
	}

	/**
	 * 判断是否存在某个App
	 */
	@JavascriptInterface
	public boolean isAppInstalled(String packageName) {
		if (isNotExistContext()) {
			return false;
		}
		// Returns false to the page when there is no activity, whether or not the app is
		// installed.
		return DeviceUtil.isAppInstalled(mContext, packageName);
	}

	@JavascriptInterface
	public void onBackPressed() {
		// Bridge methods run on a WebView background thread, so finish is moved to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				mContext.finish();
			}
		});
	}

	/**
	 * A null runnable or a missing activity silently drops the work; otherwise
	 * Activity.runOnUiThread runs it at once on the UI thread or posts it there.
	 */
	private void runOnUiThread(Runnable runnable) {
		if (runnable == null || isNotExistContext()) {
			return;
		}
		mContext.runOnUiThread(runnable);
	}

	/**
	 * @param imageBase64
	 *            Base64 编码的图片数据
	 * @param radius
	 *            模糊半径
	 * @return 模糊后的 JPEG 图片的 Base64 编码, 失败时为 null
	 */
	@JavascriptInterface
	public String blur(String imageBase64, float radius) {
		try {
			FrescoHelper.clearMemoryCache();
			long begintime = System.currentTimeMillis();
			// The page must send plain Base64; NO_WRAP is used for both decoding and encoding, so
			// the reply contains no line breaks.
			byte[] imageBytes = Base64.decode(imageBase64, Base64.NO_WRAP);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
			NativeBlurProcess nbp = new NativeBlurProcess();
			// Any return value of blur is ignored; the same bitmap object is compressed next.
			nbp.blur(bitmap, radius);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encoded as JPEG at quality 75, so any transparency in the input is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			// The pixels are no longer needed once compressed into baos, so the bitmap is recycled
			// before encoding.
			bitmap.recycle();
			String rs = Base64.encodeToString(baos.toByteArray(),
					Base64.NO_WRAP);
			long endtime = System.currentTimeMillis();
			LogUtil.e("blur", "" + (endtime - begintime) + "ms");
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@JavascriptInterface
	public void getShareInfo(String strShareInfo) {
		// Only stores the parsed info through the callback; the returned entity is discarded.
		getShareInfoFromJs(strShareInfo);
	}

	/**
	 * 从前端获取分享信息，并且保存
	 */
	private ShareInfoEntity getShareInfoFromJs(String strShareInfo) {
		// Null or empty JSON yields null, which makes every share method do nothing and makes the
		// menu listener stop after closing its dialog.
		if (TextUtils.isEmpty(strShareInfo)) {
			return null;
		}
		Gson gson = new Gson();
		ShareInfoEntity info = gson.fromJson(strShareInfo,
				ShareInfoEntity.class);
		if (!TextUtils.isEmpty(mShareItemId)) {
			info.itemId = mShareItemId;
		}
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.setJsCallbackShareObj(info);
		}
		return info;
	}

	/**
	 * 显示分享菜单
	 */
	@JavascriptInterface
	public void showShareButton(final String strShareInfo) {
		// Parsing happens inside the runnable on the UI thread, and the menu's listener keeps that
		// one parsed entity for whichever button is tapped.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				UIHelper.showShareMenu(mContext, new JsShareListener(mContext,
						getShareInfoFromJs(strShareInfo)));
			}
		});
	}

	/**
	 * 分享给微信好友
	 */
	@JavascriptInterface
	public void shareToFriend(final String strShareInfo) {
		OpenAuthShareManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					// Image shares go through shareImage on the WeChat session channel; otherwise
					// a link share is sent, with the fifth argument true only when shareUrl
					// contains tencent_mid_url.
					if (shareInfo.isShareImg()) {
						shareImage(mContext, shareInfo,
								ShareChannel.WXSESSION);
					} else {
						// A null shareUrl takes the false branch.
						if (shareInfo.shareUrl != null
								&& shareInfo.shareUrl
										.contains(tencent_mid_url)) {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND, false, true, mShareType);
						} else {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND, false, false, mShareType);
						}
					}
				}
			}
		});
	}

	/**
	 * 分享给微信(分享类型为url类型)
	 */
	@JavascriptInterface
	@Deprecated
	public void shareImgAndLinkToWeiXinFriend(final String strShareInfo) {
		// Unlike shareToFriend, isShareImg is never checked, so a link share is always sent.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					if (shareInfo.shareUrl != null
							&& shareInfo.shareUrl.contains(tencent_mid_url)) {
						ShareDao.shareLinkController(mContext, shareInfo, OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND,
								false, true, mShareType);
					} else {
						ShareDao.shareLinkController(mContext, shareInfo, OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND,
								false, false, mShareType);
					}
				}
			}
		});
	}

	/**
	 * 分享给微信朋友圈
	 */
	@JavascriptInterface
	public void shareToCircle(final String strShareInfo) {
		// Same branching as shareToFriend, on the WeChat timeline channel and
		// SHARE_PLATFORM_WXCIRCLE.
		OpenAuthShareManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					if (shareInfo.isShareImg()) {
						shareImage(mContext, shareInfo,
								ShareChannel.WXTIMELINE);
					} else {
						if (shareInfo.shareUrl != null
								&& shareInfo.shareUrl
										.contains(tencent_mid_url)) {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE, false, true, mShareType);
						} else {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE, false, false, mShareType);
						}
					}
				}
			}
		});
	}

	/**
	 * Time of the last accepted Weibo share; starting at 0 lets the first call through.
	 */
	private long lastWeiboShareTime;

	/**
	 * 分享到新浪微博, 3秒内的重复调用被忽略
	 * 
	 * @param strShareInfo
	 */
	@JavascriptInterface
	public void shareToWeibo(final String strShareInfo) {
		long currentTime = System.currentTimeMillis();
		// Example: a call accepted at 10000 ms blocks one at 12500 ms (difference 2500), while one
		// at 13000 ms passes (difference 3000).
		if ((currentTime - lastWeiboShareTime) < 3000) {
			return;
		}
		// Recorded before the work is posted, so a call that later finds no activity or empty JSON
		// still blocks the next 3 seconds.
		lastWeiboShareTime = System.currentTimeMillis();
		OpenAuthShareManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					if (shareInfo.isShareImg()) {
						shareImage(mContext, shareInfo, ShareChannel.SINA);
					} else {
						if (shareInfo.shareUrl != null
								&& shareInfo.shareUrl
										.contains(tencent_mid_url)) {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_SINA, false, true, mShareType);
						} else {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_SINA, false, false, mShareType);
						}
					}
				}
			}
		});
	}

	/**
	 * 分享给QQ好友
	 */
	@JavascriptInterface
	public void shareToQfriend(final String strShareInfo) {
		// Same branching as shareToFriend, on the QQ channel and SHARE_PLATFORM_QQFRIEND.
		OpenAuthShareManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					if (shareInfo.isShareImg()) {
						shareImage(mContext, shareInfo, ShareChannel.QQ);
					} else {
						if (shareInfo.shareUrl != null
								&& shareInfo.shareUrl
										.contains(tencent_mid_url)) {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND, false, true, mShareType);
						} else {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND, false, false, mShareType);
						}
					}
				}
			}
		});
	}

	/**
	 * 分享给QQ空间
	 */
	@JavascriptInterface
	public void shareToQzone(final String strShareInfo) {
		// Unlike the other share methods, this one goes through runOnUiThread, so it is dropped at
		// once when there is no activity.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isNotExistContext()) {
					return;
				}
				ShareInfoEntity shareInfo = getShareInfoFromJs(strShareInfo);
				if (shareInfo != null) {
					if (shareInfo.isShareImg()) {
						shareImage(mContext, shareInfo, ShareChannel.QZONE);
					} else {
						if (shareInfo.shareUrl != null
								&& shareInfo.shareUrl
										.contains(tencent_mid_url)) {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_QQZONE, false, true, mShareType);
						} else {
							ShareDao.shareLinkController(mContext, shareInfo,
									OpenAuthShareManager.SHARE_PLATFORM_QQZONE, false, false, mShareType);
						}
					}
				}
			}
		});
	}

	/**
	 * 客户端返回到app
	 */
	@JavascriptInterface
	public void backToApp() {
		// The callback is told before the activity check, so onBackToApp fires even without an
		// activity; finish then runs on the calling thread.
		if (jcnJSInterCallback != null) {
			jcnJSInterCallback.onBackToApp();
		}
		if (isNotExistContext()) {
			return;
		}
		mContext.finish();
	}

	/**
	 * 设置标题栏的显示状态
	 * 
	 * @param visibility
	 *            hide or show
	 */
	@JavascriptInterface
	public void setTitleVisible(final int visibility) {
		// The callback runs on the UI thread, and is not called at all when there is no activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jcnJSInterCallback != null) {
					jcnJSInterCallback.onSetTitleVisible(visibility);
				}
			}
		});
	}

	private boolean isNotExistContext() {
		return mContext == null;
	}

	private boolean isNotExistWebView() {
		return mWebView == null;
	}

	public interface JcnJavascriptInterCallback {

		/**
		 * 设置图片选择 时候回调客户端js 的 callback
		 */
		public void setJsCallbackMethodName(String methodName);

		/**
		 * 设置分享内容 callback
		 */
		public void setJsCallbackShareObj(ShareInfoEntity entity);

		/**
		 * 设置网页加载中动画
		 */
		public void onLoadingViewVisibility(int visibility);

		/**
		 * 返回到app
		 */
		public void onBackToApp();

		/**
		 * 设置标题显示ed
		 * 
		 * @param visibility
		 *            {@link View#VISIBLE}
		 */
		public void onSetTitleVisible(int visibility);
	}

	/**
	 * 分享的监听器
	 */
	public static class JsShareListener implements View.OnClickListener {
		private ShareInfoEntity shareInfoEntity;
		private Activity context;

		public JsShareListener(Activity context, ShareInfoEntity shareEntitty) {
			this.context = context;
			this.shareInfoEntity = shareEntitty;
		}

		/**
		 * The tapped view's tag may hold the menu dialog; it is cancelled first, so the menu
		 * closes even when no share follows.
		 */
		public void onClick(View v) {
			Object o = v.getTag();
			if (o != null && o instanceof Dialog) {
				((Dialog) o).cancel();
			}

			if (context == null || shareInfoEntity == null) {
				return;
			}

			// For each known button, a link share with SHARE_TYPE_APP_UNDEFINE is sent when the
			// entity allows URL sharing on that channel, and an image share is sent otherwise;
			// other view ids do nothing.
			switch (v.getId()) {
			case R.id.layout_dialog_wxfriend:// 分享到微信好友
				if (shareInfoEntity.canShareUrlWithWeChatSession()) {
					ShareDao.shareLinkController(context, shareInfoEntity, OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND,
							false, false, ShareDao.SHARE_TYPE_APP_UNDEFINE);
				} else {
					shareImage(context, shareInfoEntity,
							ShareChannel.WXSESSION);
				}
				break;
			case R.id.layout_dialog_wxcircle:// 分享到微信朋友圈
				if (shareInfoEntity.canShareUrlWithWeChatTimeline()) {
					ShareDao.shareLinkController(context, shareInfoEntity, OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE,
							false, false, ShareDao.SHARE_TYPE_APP_UNDEFINE);
				} else {
					shareImage(context, shareInfoEntity,
							ShareChannel.WXTIMELINE);
				}

				break;
			case R.id.layout_dialog_sina:// 分享到新浪微博
				if (shareInfoEntity.canShareUrlWithWeibo()) {
					ShareDao.shareLinkController(context, shareInfoEntity, OpenAuthShareManager.SHARE_PLATFORM_SINA,
							false, false, ShareDao.SHARE_TYPE_APP_UNDEFINE);
				} else {
					shareImage(context, shareInfoEntity, ShareChannel.SINA);
				}
				break;
			case R.id.layout_dialog_qqfriend:// 分享到qq朋友
				if (shareInfoEntity.canShareUrlWithQQ()) {
					ShareDao.shareLinkController(context, shareInfoEntity, OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND,
							false, false, ShareDao.SHARE_TYPE_APP_UNDEFINE);
				} else {
					shareImage(context, shareInfoEntity, ShareChannel.QQ);
				}
				break;
			case R.id.layout_dialog_qqzone:// 分享到QQ空间
				if (shareInfoEntity.canShareUrlWithQzone()) {
					ShareDao.shareLinkController(context, shareInfoEntity, OpenAuthShareManager.SHARE_PLATFORM_QQZONE,
							false, false, ShareDao.SHARE_TYPE_APP_UNDEFINE);
				} else {
					shareImage(context, shareInfoEntity, ShareChannel.QZONE);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true once the image share has been handed to OpenAuthShareManager, not when it
	 * succeeds; the outcome is shown later as a toast. The callers here ignore the result.
	 */
	private static boolean shareImage(Activity context, ShareInfoEntity share,
			ShareChannel socialMedia) {
		boolean isSuccess = true;
		// A missing image URL, channel, entity or activity shows the failure toast and returns
		// false.
		if (context != null && socialMedia != null && share != null
				&& !TextUtils.isEmpty(share.getShareImgUrl())) {
			OpenAuthShareManager.getInstance().doShareImage(context,
					socialMedia, share.getShareImgUrl(), new IShareListener() {

						@Override
						public void onComplete() {
							// Every toast in this listener uses the application context, not the
							// share activity.
							ToastUtil.showToast(
									JcnApplication.getAppContext(),
									R.string.share_success);
						}

						@Override
						public void onError() {
							ToastUtil
									.showToast(JcnApplication.getAppContext(),
											R.string.share_faild);
						}

						@Override
						public void onCancel() {
							ToastUtil.showToast(JcnApplication.getAppContext(),
									R.string.share_cancel);
						}

						@Override
						public void onNotInstalled(String info) {
							// The message supplied by the share manager is shown as given.
							ToastUtil
									.showToast(JcnApplication.getAppContext(),
											info);
						}
					});
		} else {
			isSuccess = false;
			ToastUtil.showToast(JcnApplication.getAppContext(),
					R.string.share_faild);
		}

		return isSuccess;
	}

}
