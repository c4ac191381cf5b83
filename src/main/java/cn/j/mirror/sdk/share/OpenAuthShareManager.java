package cn.j.mirror.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.sdk.share.auth.SinaAuthImpl;
import cn.j.mirror.sdk.share.auth.TencentAuthImpl;
import cn.j.mirror.sdk.share.auth.WeChatAuthImpl;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuth;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthShareBase;
import cn.j.mirror.sdk.share.inter.IShare;
import cn.j.mirror.sdk.share.inter.IShareListener;
import cn.j.mirror.sdk.share.inter.IShareLoadingListener;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Central entry for third-party login and sharing through WeChat, QQ and Weibo. getInstance lazily
 * builds one instance: register creates the WeChat, Tencent and Weibo SDK objects from the app
 * context, then init wraps them in five per-channel share implementations, so init must follow
 * register. doShareImage and doShareWebPage route a ShareChannel to a private per-channel helper,
 * wrap the caller's listener to hide a loading indicator when the activity supports one, and turn
 * failure codes into listener callbacks. The auth methods keep the latest login listener, and the
 * ShareChannel enum converts between channels and integer platform codes.
 */
public class OpenAuthShareManager implements IOpenAuthShareBase {

    /**
     * Passed to the WeChat API factory and registration, and to Tencent.createInstance, in the
     * register step.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Integer platform codes; ShareChannel converts between these and enum values.
     */
    public static final int SHARE_PLATFORM_WXFRIEND = 1;
    public static final int SHARE_PLATFORM_WXCIRCLE = 2;
    public static final int SHARE_PLATFORM_QQFRIEND = 3;
    public static final int SHARE_PLATFORM_QQZONE = 4;
    public static final int SHARE_PLATFORM_SINA = 5;
    /**
     * QQ
     */
    private IShare mQQShareImpl;
    /**
     * QQ空间
     */
    private IShare mQZoneShareImpl;
    /**
     * 微信好友
     */
    private IShare mWXSessionShareImpl;
    /**
     * 朋友圈
     */
    private IShare mWXTimelineShareImpl;
    /**
     * 新浪
     */
    private IShare mSinaShareImpl;
    /**
     * 微博Api
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * 微信登录授权
     */
    private IOpenAuth mOpenWeChatAuth;
    /**
     * 微信API
     */
    private IWXAPI mWchat;

    /**
     * QQ登录授权
     */
    private IOpenAuth mOpenQQAuth;
    /**
     * TencentApi对象
     */
    private Tencent mTencent;
    /**
     * IOpenAuthListener 登录回调
     */
    private IOpenAuthListener mAuthListener;
    /**
     * IShareListener 分享回调
     */
    private IShareListener mShareListener;
    /**
     * 新浪登陆授权对象
     */
    private SinaAuthImpl mOpenSinaAuth;

    /**
     * 获取微信授权动作
     *
     * @return
     */
    private IOpenAuth getOpenWeChatAuth() {
        // Built once around whatever mWchat holds at first use, so register must already have run
        // or the auth object is built with a null API.
        if (mOpenWeChatAuth == null) {
            mOpenWeChatAuth = new WeChatAuthImpl(mWchat);
        }
        return mOpenWeChatAuth;
    }

    /**
     * 获取QQ授权动作
     *
     * @return
     */
    private IOpenAuth getOpenQQAuth() {
        // Same lazy rule as WeChat: the Tencent handle is captured at first use, so register must
        // come first.
        if (mOpenQQAuth == null) {
            mOpenQQAuth = new TencentAuthImpl(mTencent);
        }
        return mOpenQQAuth;
    }

    /**
     * 获取Sina授权动作
     *
     * @return
     */
    public SinaAuthImpl getOpenSinaAuth() {
        // Unlike the other two, the Sina auth object takes no SDK handle, and this getter is
        // public.
        if (mOpenSinaAuth == null) {
            mOpenSinaAuth = new SinaAuthImpl();
        }
        return mOpenSinaAuth;
    }

    /**
     * 调用微信回调
     *
     * @param code
     */
    public void onGetWeChatOpenAuthInfo(String code, String state) {
        // Relays the code and state to the same cached WeChat auth object that authWeChat started,
        // because getOpenWeChatAuth returns the one instance once built.
        getOpenWeChatAuth().onGetOpenAuthInfo(code, state);
    }

    /**
     * QQ 登陆授权认证
     *
     * @param listener
     * @param activity activity
     */
    @Override
    public void authQQ(IOpenAuthListener listener, Activity activity) {
        // Stored so getAuthListener can hand it out later; every auth method overwrites it, so
        // only the latest login's listener is kept.
        mAuthListener = listener;
        ((TencentAuthImpl) getOpenQQAuth()).setActivity(activity);
        // The activity is set before auth starts; the cast above holds because getOpenQQAuth only
        // ever builds a TencentAuthImpl.
        getOpenQQAuth().auth(listener);
    }

    /**
     * 微信登陆授权认证
     *
     * @param listener
     */
    @Override
    public void authWeChat(IOpenAuthListener listener) {
        mAuthListener = listener;
        // Needs no activity, unlike the QQ and Sina paths.
        getOpenWeChatAuth().auth(listener);
    }

    /**
     * 微博登陆授权认证
     *
     * @param listener
     * @param activity activity
     */
    @Override
    public void authSina(IOpenAuthListener listener, Activity activity) {
        mAuthListener = listener;
        // Activity is set before auth, in the same order as the QQ path.
        getOpenSinaAuth().setActivity(activity);
        getOpenSinaAuth().auth(listener);
    }

    /**
     * IOpenAuthListener
     *
     * @return
     */
    public IOpenAuthListener getAuthListener() {
        return mAuthListener;
    }

    /**
     * IShareListener
     *
     * @return
     */
    public IShareListener getShareListener() {
        return mShareListener;
    }

    /**
     * set IShareListener
     *
     * @param shareListener
     */
    public void setShareListener(IShareListener shareListener) {
        // The wrappers built by doShareImage and doShareWebPage set this back to null on each of
        // their callbacks, so it holds a listener only while such a share is pending.
        this.mShareListener = shareListener;
    }

    /**
     * getmWchat
     *
     * @return
     */
    public IWXAPI getmWchat() {
        return mWchat;
    }

    /**
     * getTencent
     *
     * @return
     */
    public Tencent getTencent() {
        // Null until register has run.
        return mTencent;
    }

    /******************************************************
     * 注册APP区域
     * *****************************************************
     * */

    private IWXAPI registerWXToApp(Context context) {
        // Created and registered with the app id once; later calls return the same API object.
        if (mWchat == null) {
            mWchat = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
            mWchat.registerApp(WX_APP_ID);
        }
        return mWchat;
    }

    private Tencent registerTencentQQToApp(Context context) {
        if (mTencent == null) {
            // Created once from the QQ app id; later calls reuse it.
            mTencent = Tencent.createInstance(QQ_APP_ID, context);
        }
        return mTencent;
    }

    private IWeiboShareAPI registerSinaToApp(Context context) {
        if (mWeiboShareAPI == null) {
            // Created with the app key and registered once; later calls reuse it.
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY");
            mWeiboShareAPI.registerApp();
        }
        return mWeiboShareAPI;
    }

    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /*****************************************************
     * 注册APP区域
     *****************************************************/

    public static OpenAuthShareManager builder() {
        // Returns a bare instance with no SDK objects; register and then init must be called
        // before any share.
        return new OpenAuthShareManager();
    }


    /**
     * Each step keeps an SDK object that already exists, so calling register again changes
     * nothing.
     */
    public OpenAuthShareManager register(Context context) {
        registerWXToApp(context);
        registerTencentQQToApp(context);
        registerSinaToApp(context);
        return this;
    }

    /**
     * The share wrappers capture the SDK objects present now: before register they receive nulls,
     * and calling init again replaces all five with new wrappers.
     */
    public OpenAuthShareManager init() {
        mQQShareImpl = new QQShareImpl(mTencent);
        mQZoneShareImpl = new QZoneShareImpl(mTencent);
        mWXSessionShareImpl = new WeChatSessionShareImpl(mWchat);
        mWXTimelineShareImpl = new WeChatTimelineShareImpl(mWchat);
        mSinaShareImpl = new SinaShareImpl(mWeiboShareAPI);
        return this;
    }

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static OpenAuthShareManager openAuthShareManager;

    public static OpenAuthShareManager getInstance() {
        if (openAuthShareManager == null) {
            // First use builds, registers and initializes in the required order, using the
            // application context rather than an activity.
            openAuthShareManager = builder()
                    .register(JcnApplication.getAppContext())
                    .init();
        }
        return openAuthShareManager;
    }

    /*****************************************************
     * 分享区域
     * 微信包括微信好友，朋友圈。
     * QQ包括QQ好友，QQ空间，新浪微博
     * ****************************************************
     */
    /**
     * 微信好友 分享图片
     *
     * @param activity      activity
     * @param path          分享图片地址；
     * @param shareListener
     */
    private int shareWechatSessionImage(Activity activity, String path, IShareListener shareListener) throws Exception {
        // An empty path is reported as LOCAL_CERR_ENV, the same code as a missing implementation.
        if (mWXSessionShareImpl != null && !TextUtils.isEmpty(path)) {
            // The WeChat helpers store the listener on this manager, not on the share object as
            // the QQ helper does.
            setShareListener(shareListener);
            return mWXSessionShareImpl.shareImage(activity, path);
        } else {
            return IShare.LOCAL_CERR_ENV;
        }
    }

    /**
     * 微信好友  网页
     *
     * @param activity
     * @param title     标题
     * @param contents  内容
     * @param path      url
     * @param imagePath 缩略图
     * @return
     */
    private int shareWechatSessionWebPage(Activity activity, String title, String contents, String path, String imagePath, IShareListener shareListener) {
        // No argument check here; only a missing implementation yields LOCAL_CERR_ENV.
        if (mWXSessionShareImpl == null) {
            return IShare.LOCAL_CERR_ENV;
        } else {
            setShareListener(shareListener);
            return mWXSessionShareImpl.shareWebPage(activity, title, contents, path, imagePath);
        }
    }

    /**
     * 朋友圈 分享图片
     *
     * @param activity      activity
     * @param path          分享图片地址；
     * @param shareListener
     */
    private int shareWechatTimelineImage(Activity activity, String path, IShareListener shareListener) throws Exception {
        if (mWXTimelineShareImpl != null && !TextUtils.isEmpty(path)) {
            setShareListener(shareListener);
            return mWXTimelineShareImpl.shareImage(activity, path);
        } else {
            return IShare.LOCAL_CERR_ENV;
        }
    }


    /**
     * 朋友圈 分享网页
     *
     * @param activity
     * @param title
     * @param contents
     * @param url
     * @param imagePath
     * @param shareListener
     * @return
     */
    private int shareWechatTimelineWebpage(Activity activity, String title, String contents, String url, String imagePath, IShareListener shareListener) {
        if (mWXTimelineShareImpl == null) {
            return IShare.LOCAL_CERR_ENV;
        } else {
            setShareListener(shareListener);
            // contents is passed as both title and text, so the title argument does not reach the
            // timeline implementation.
            return mWXTimelineShareImpl.shareWebPage(activity, contents, contents, url, imagePath);
        }
    }


    /**
     * QQ分享  图片
     *
     * @param activity      activity
     * @param path          分享图片地址；
     * @param shareListener
     */
    private int shareQQImage(Activity activity, String path, IShareListener shareListener) throws Exception {
        if (mQQShareImpl != null && !TextUtils.isEmpty(path)) {
            // QQ gets the listener on the share object itself; the manager's stored listener is
            // not changed.
            mQQShareImpl.setShareListener(shareListener);
            return mQQShareImpl.shareImage(activity, path);
        } else {
            return IShare.LOCAL_CERR_ENV;
        }
    }


    /**
     * QQ网页
     *
     * @param activity
     * @param title     标题
     * @param contents  内容
     * @param path      url
     * @param imagePath 缩略图
     * @return
     */
    private int shareQQWebpage(Activity activity, String title, String contents, String path, String imagePath, IShareListener shareListener) {
        if (mQQShareImpl == null) {
            return IShare.LOCAL_CERR_ENV;
        } else {
            mQQShareImpl.setShareListener(shareListener);
            return mQQShareImpl.shareWebPage(activity, title, contents, path, imagePath);
        }
    }


    /**
     * QZONE站分享 图片
     *
     * @param activity      activity
     * @param path          分享图片地址；
     * @param shareListener
     */
    private int shareQZoneImage(Activity activity, String path, IShareListener shareListener) throws Exception {
        if (mQZoneShareImpl != null && !TextUtils.isEmpty(path)) {
            // QZone sets the listener in both places, on this manager and on the share object.
            setShareListener(shareListener);
            mQZoneShareImpl.setShareListener(shareListener);
            return mQZoneShareImpl.shareImage(activity, path);
        } else {
            return IShare.LOCAL_CERR_ENV;
        }
    }


    /**
     * QZONE站  网页
     *
     * @param activity
     * @param title     标题
     * @param contents  内容
     * @param path      url
     * @param imagePath 缩略图
     * @return
     */
    private int shareQZoneWebpage(Activity activity, String title, String contents, String path, String imagePath, IShareListener shareListener) {
        if (mQZoneShareImpl == null) {
            return IShare.LOCAL_CERR_ENV;
        } else {
            setShareListener(shareListener);
            mQZoneShareImpl.setShareListener(shareListener);
            return mQZoneShareImpl.shareWebPage(activity, title, contents, path, imagePath);
        }
    }

    /**
     * 新浪  网页
     *
     * @param activity
     * @param title     标题
     * @param contents  内容
     * @param path      url
     * @param imagePath 缩略图
     * @return
     */
    private int shareSinaWebpage(Activity activity, String title, String contents, String path, String imagePath, IShareListener shareListener) {
        if (mSinaShareImpl == null) {
            return IShare.LOCAL_CERR_ENV;
        } else {
            setShareListener(shareListener);
            // As with the timeline, contents is passed as both title and text.
            return mSinaShareImpl.shareWebPage(activity, contents, contents, path, imagePath);
        }
    }

    /**
     * 新浪分享  图片
     *
     * @param activity      activity
     * @param path          分享图片地址；
     * @param shareListener
     */
    private int shareSinaImage(Activity activity, String path, IShareListener shareListener) throws Exception {
        // There is no empty path check here, unlike the other image helpers, so an empty path
        // reaches the Sina implementation.
        if (mSinaShareImpl != null) {
            setShareListener(shareListener);
            return mSinaShareImpl.shareImage(activity, path);
        } else {
            return IShare.LOCAL_CERR_ENV;
        }
    }

    /*****************************************************
     * 分享区域
     * ****************************************************
     */
    private static Object mMainHandlerLock = new Object();

    /**
     * Handler bound to the main looper, created on first request and shared by the whole class.
     */
    private static Handler mMainHandler = null;

    public static Handler getMainHandler() {
        if (mMainHandler == null) {
            synchronized (mMainHandlerLock) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from creating another Handler.
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mMainHandler;
    }

    /**
     * 分享图片
     *
     * @param context
     * @param shareChannel 分享渠道
     * @param path
     * @param listener     回调
     */
    @Override
    public void doShareImage(Activity context, OpenAuthShareManager.ShareChannel shareChannel, String path, IShareListener listener) {
        // Stays null unless the activity is alive and implements IShareLoadingListener, in which
        // case it becomes a wrapper around the caller's listener.
        IShareListener copyListener = null;
        if (context != null && !context.isFinishing()) {
            try {
                // The loading indicator is shown now, and the wrapper hides it on any of its four
                // callbacks.
                if (context instanceof IShareLoadingListener) {
                    final Activity activity = context;
                    ((IShareLoadingListener) activity).showShareLoading();
                    final IShareListener oldListener = listener;
                    copyListener = new IShareListener() {
                        @Override
                        public void onComplete() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            // Clears the manager's stored listener so a finished share leaves none
                            // behind before the caller is told.
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onComplete();
                            }
                        }

                        @Override
                        public void onError() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onError();
                            }
                        }

                        @Override
                        public void onCancel() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onCancel();
                            }
                        }

                        @Override
                        public void onNotInstalled(String errorMsg) {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onNotInstalled(errorMsg);
                            }
                        }
                    };
                }
            } catch (Exception e) {
                // If showing the indicator throws, copyListener is still null and sharing
                // continues with the caller's listener unwrapped.
                e.printStackTrace();
            }
        }
        // Without a wrapper the caller's listener, possibly null, is used directly.
        if (copyListener == null) {
            copyListener = listener;
        }
        // Starting at success means only a helper's returned code can trigger a callback below.
        int err = IShare.LOCAL_CERR_SUCCESS;
        try {
            // A null shareChannel throws here and is reported through onError by the catch below.
            if (shareChannel.equals(OpenAuthShareManager.ShareChannel.QQ)) {
                err = shareQQImage(context, path, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.QZONE)) {
                err = shareQZoneImage(context, path, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.SINA)) {
                err = shareSinaImage(context, path, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.WXSESSION)) {
                err = shareWechatSessionImage(context, path, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.WXTIMELINE)) {
                err = shareWechatTimelineImage(context, path, copyListener);
            }
            // A non-success code becomes a callback: LOCAL_CERR_UNINSTALL gives onNotInstalled
            // with the channel's install prompt, any other code gives onError; success sends
            // nothing here.
            if (err != IShare.LOCAL_CERR_SUCCESS && copyListener != null) {
                if (err == IShare.LOCAL_CERR_UNINSTALL) {
                    copyListener.onNotInstalled(shareChannel.getNotInstalledStringWithChannel());
                } else {
                    copyListener.onError();
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the image helpers are reported as onError when a listener
            // exists.
            e.printStackTrace();
            if (copyListener != null) {
                copyListener.onError();
            }
        }
    }

    /**
     * 分享网页
     *
     * @param context
     * @param shareChannel 分享渠道
     * @param title
     * @param summary
     * @param url
     * @param thumbImgUrl
     * @param listener     回调
     */
    @Override
    public void doShareWebPage(Activity context, ShareChannel shareChannel, String title, String summary, String url, String thumbImgUrl, IShareListener listener) {
        // Passes null as the large image, so the Sina branch falls back to the thumbnail.
        doShareWebPage(context, shareChannel, title, summary, url, null, thumbImgUrl, listener);
    }

    @Override
    public void doShareWebPage(Activity context, ShareChannel shareChannel, String title, String summary, String url,
                               String bigImgUrl, String thumbImgUrl, IShareListener listener) {
        // Listener wrapping and loading handling are the same as in doShareImage.
        IShareListener copyListener = null;
        if (context != null && !context.isFinishing()) {
            try {
                if (context instanceof IShareLoadingListener) {
                    final Activity activity = context;
                    ((IShareLoadingListener) activity).showShareLoading();
                    final IShareListener oldListener = listener;
                    copyListener = new IShareListener() {
                        @Override
                        public void onComplete() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onComplete();
                            }
                        }

                        @Override
                        public void onError() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onError();
                            }
                        }

                        @Override
                        public void onCancel() {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onCancel();
                            }
                        }

                        @Override
                        public void onNotInstalled(String errorMsg) {
                            ((IShareLoadingListener) activity).cancelShareLoading();
                            setShareListener(null);
                            if (oldListener != null) {
                                oldListener.onNotInstalled(errorMsg);
                            }
                        }
                    };
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (copyListener == null) {
            copyListener = listener;
        }
        int err = IShare.LOCAL_CERR_SUCCESS;
        try {
            if (shareChannel.equals(OpenAuthShareManager.ShareChannel.QQ)) {
                err = shareQQWebpage(context, title, summary, url, thumbImgUrl, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.QZONE)) {
                err = shareQZoneWebpage(context, title, summary, url, thumbImgUrl, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.SINA)) {
                // Only Sina uses the large image; example: bigImgUrl empty and thumbImgUrl "t.jpg"
                // sends "t.jpg", while the other channels always get the thumbnail.
                String imgUrl = TextUtils.isEmpty(bigImgUrl) ? thumbImgUrl : bigImgUrl;
                err = shareSinaWebpage(context, title, summary, url, imgUrl, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.WXSESSION)) {
                err = shareWechatSessionWebPage(context, title, summary, url, thumbImgUrl, copyListener);
            } else if (shareChannel.equals(OpenAuthShareManager.ShareChannel.WXTIMELINE)) {
                err = shareWechatTimelineWebpage(context, title, summary, url, thumbImgUrl, copyListener);
            }
            // Failure codes are mapped to callbacks as in doShareImage.
            if (err != IShare.LOCAL_CERR_SUCCESS && copyListener != null) {
                if (err == IShare.LOCAL_CERR_UNINSTALL) {
                    copyListener.onNotInstalled(shareChannel.getNotInstalledStringWithChannel());
                } else {
                    copyListener.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (copyListener != null) {
                copyListener.onError();
            }
        }
    }

    /**
     * init token openid
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // All three keys are needed: a missing key makes getString throw, and the empty catch
            // leaves the Tencent session unchanged.
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            String openid = jsonObject.getString("openid");
            // Empty values are ignored as well, so a partial token is never applied.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
                // getInstance builds and registers the manager here if it does not exist yet.
                Tencent tencent = OpenAuthShareManager.getInstance().getTencent();
                if (tencent != null) {
                    tencent.setAccessToken(access_token, expires_in);
                    tencent.setOpenId(openid);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 分享渠道 enum
     */
    public enum ShareChannel {

        WXSESSION, WXTIMELINE,
        QZONE, QQ,
        /**
         * 新浪分享
         */
        SINA;

        /**
         * Unknown codes, for example 0 or 6, fall back to WXSESSION.
         */
        public static ShareChannel getShareChannelWithPlatform(int platform) {
            if (platform == OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND) {
                return ShareChannel.WXSESSION;
            } else if (platform == OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE) {
                return ShareChannel.WXTIMELINE;
            } else if (platform == OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND) {
                return ShareChannel.QQ;
            } else if (platform == OpenAuthShareManager.SHARE_PLATFORM_QQZONE) {
                return ShareChannel.QZONE;
            } else if (platform == OpenAuthShareManager.SHARE_PLATFORM_SINA) {
                return ShareChannel.SINA;
            }
            return ShareChannel.WXSESSION;
        }

        /**
         * A null or unmatched channel maps to SHARE_PLATFORM_WXFRIEND; together with the method
         * above, each of the five channels converts to a code and back unchanged.
         */
        public static int getPlatformWithChannel(ShareChannel shareChannel) {
            if (shareChannel != null) {
                if (ShareChannel.WXSESSION == shareChannel) {
                    return OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND;
                } else if (ShareChannel.WXTIMELINE == shareChannel) {
                    return OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE;
                } else if (ShareChannel.QQ == shareChannel) {
                    return OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND;
                } else if (ShareChannel.QZONE == shareChannel) {
                    return OpenAuthShareManager.SHARE_PLATFORM_QQZONE;
                } else if (ShareChannel.SINA == shareChannel) {
                    return OpenAuthShareManager.SHARE_PLATFORM_SINA;
                }
            }
            return OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND;
        }

        /**
         * 获取未安装提示语
         *
         * @return
         */
        public String getNotInstalledStringWithChannel() {
            // QQ and QZone share the QQ prompt and the two WeChat channels share the WeChat
            // prompt, all read from app string resources.
            if (equals(SINA)) {
                return JcnApplication.getAppContext().getString(R.string.please_install_weibo);
            } else if (equals(WXSESSION) || equals(WXTIMELINE)) {
                return JcnApplication.getAppContext().getString(R.string.please_install_wechat);
            } else if (equals(QZONE) || equals(QQ)) {
                return JcnApplication.getAppContext().getString(R.string.please_install_qq);
            }
            // None of the five current values reach this line; the empty string is the fallback
            // for anything else.
            return "";
        }
    }
}
