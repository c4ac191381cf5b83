package cn.j.mirror.sdk.share.inter;

import android.app.Activity;

/**
 * The LOCAL_CERR values are local result codes, with 0 meaning success.
 */
public interface IShare {
	/**
	 * Zero is the success code, matching the rule in IOpenAuth.auth that a valid call returns 0.
	 */
	public final static int LOCAL_CERR_SUCCESS = 0;
	public final static int LOCAL_CERR_UNINSTALL = 1;
	public final static int LOCAL_CERR_ENV = 2;

	/** 微信缩略图默认大小(Attention:the maximum size of thumbData is 32kB.) */
	public final static int THUMB_SIZE = 128;
	/** 默认微信分享消息内容URL */
	public final static String DEFAULT_CONTENTURL = "http://www.app.example/mobile/down/down-app-hers";
	/** 默认微信分享消息缩略图URL */
	public final static String DEFAULT_ICONURL = "http://image.app.example/images/sns/home/icon_top.png";
	/** 默认标题 */
	public final static String SHARE_DEF_TITLE = "\u5979\u793e\u533a";

	/** 默认描述 */
	public final static String SHARE_DEF_DESC = "#\u5979\u793e\u533a\u00b7\u865a\u62df\u8bd5\u8863#";

	/**
	 * 分享图片:分享的是bitmap不要传入url
	 *
	 * @param activity
	 * @param imgurl
	 * @return int
	 * @throws Exception
	 */
	public int shareImage(Activity activity, String imgurl) throws Exception;

	/**
	 * 分享纯文字信息
	 *
	 * @param activity
	 * @param text
	 * @throws Exception
	 */
	public void shareText(Activity activity, String text) throws Exception;

	/**
	 * 分享网页信息
	 *
	 * @param activity
	 * @param title：网页标题(最大512字节)
	 * @param summary：网页描述(最大1K字节)
	 * @param targetUrl：网页地址
	 * @param thumbUrl：分享图片URL
	 * @return
	 */
	public int shareWebPage(Activity activity, String title, String summary, String targetUrl, String thumbUrl);

	/**
	 * The listener set here receives the completion, cancel and error callbacks for shares started
	 * later.
	 */
	public void setShareListener(IShareListener listener);
}
