package cn.j.mirror.sdk.share.auth.inter;

import android.app.Activity;

import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.inter.IShareListener;

/**
 * The share flags are distinct powers of two (1, 2, 4, 8, 0x10), so several channels can be
 * combined in one int with bitwise OR, for example 1 | 4 = 5 for friends and QQ friends.
 */
public interface IOpenAuthShareBase {

	/**
	 * 分享到微信好友标识
	 */
	public static final int FRIND_FLAG = 1;

	/**
	 * 分享到微信朋友圈标识
	 */
	public static final int CIRCLE_FLAG = 2;
	
	/**
	 * 分享到腾讯好友标识
	 */
	public static final int QQ_FRIND_FLAG = 4;
	
	/**
	 * 分享到腾讯QQ空间标识
	 */
	public static final int QQ_ZONE_FLAG = 8;
	
	/**
	 * 分享到新浪微博标识
	 */
	public static final int WEIBO_FLAG = 0x10;

	/**
	 * 授权qq
	 * @param listener
	 */
	public void authQQ(IOpenAuthListener listener, final Activity activity);

	/**
	 * Unlike the QQ and Sina variants this takes no Activity, so callers cannot pass a foreground
	 * screen through it.
	 */
	public void authWeChat(IOpenAuthListener listener);

	/**
	 * Results come back on the listener passed here, using the codes defined in IOpenAuthListener.
	 */
	public void authSina(IOpenAuthListener listener, final Activity activity);

	/**
	 * 
	 * @param activity 上下文
	 * @param shareChannel ShareChannel.QZONE 腾讯空间<br />
	 * 					ShareChannel.WXTIMELINE 微信朋友圈<br />
	 * 					ShareChannel.WXSESSION 微信朋友 <br />
	 * 					ShareChannel.SINA 新浪微博
	 * @param title
	 * @param summary
	 * @param url
	 * @param thumbImgUrl
	 * @param shareListener
	 */
	public void doShareWebPage(Activity activity, OpenAuthShareManager.ShareChannel shareChannel, String title, String summary, String url, String thumbImgUrl, IShareListener shareListener);
	
	/**
	 * 
	 * @param activity 上下文
	 * @param shareChannel ShareChannel.QZONE 腾讯空间<br />
	 * 					ShareChannel.WXTIMELINE 微信朋友圈<br />
	 * 					ShareChannel.WXSESSION 微信朋友 <br />
	 * 					ShareChannel.SINA 新浪微博
	 * @param title
	 * @param summary
	 * @param url
	 * @param bigImgUrl
	 * @param thumbImgUrl
	 * @param shareListener
	 */
	public void doShareWebPage(Activity activity, OpenAuthShareManager.ShareChannel shareChannel, String title, String summary, String url, String bigImgUrl, String thumbImgUrl, IShareListener shareListener);

	/**
	 * @param activity 上下文
	 * @param shareChannel ShareChannel.QZONE 腾讯空间<br />
	 * 					ShareChannel.WXTIMELINE 微信朋友圈<br />
	 * 					ShareChannel.WXSESSION 微信朋友 <br />
	 * 					ShareChannel.SINA 新浪微博
	 * @param imagePath 本地图片地址
	 * @param shareListener 分享结果监听回调
	 */
	public void doShareImage(Activity activity, OpenAuthShareManager.ShareChannel shareChannel, String imagePath, IShareListener shareListener);
}
