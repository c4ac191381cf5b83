package cn.j.mirror.util;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.model.web.ShareInfoEntity;
import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.inter.IShareListener;
import cn.j.mirror.sdk.umeng.UmMobclickAgent;

/**
 * 分享数据解析中心，其它的分享只做于此对接
 *
 */
public class ShareDao {

    /**
     * The default listener, created on first use by getShareListener and shared by every later
     * share that passes no listener.
     */
    private static IShareListener mShareListener;

    /**
     * Public and static, so it lasts across shares. In this class only
     * BaseShareListenerImpl.onComplete assigns it (to SHARE_STATUS_SUCCESS), so resetting it to
     * NORMAL is left to the reader.
     */
    public static int shareStatus = ShareDao.SHARE_STATUS_NORMAL;

    private static IShareListener getShareListener() {
        if (mShareListener == null) {
            mShareListener = new BaseShareListenerImpl();
        }
        return mShareListener;
    }

    /**
     * Drops the cached default, so the next share without a listener gets a new
     * BaseShareListenerImpl.
     */
    public static void resetShareListener() {
        mShareListener = null;
    }

    public interface ShareResultListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Default listener: shows toasts and marks a completed share for the page's result URL.
     * Cancel shows the same message as failure.
     */
    public static class BaseShareListenerImpl implements IShareListener {

        @Override
        public void onComplete() {
            shareStatus = SHARE_STATUS_SUCCESS;
            ToastUtil.showToast(JcnApplication.getAppContext(), R.string.share_success);
        }

        @Override
        public void onError() {
            ToastUtil.showToast(JcnApplication.getAppContext(), R.string.share_faild);
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(JcnApplication.getAppContext(), R.string.share_faild);
        }

        @Override
        public void onNotInstalled(String err) {
            // The error text from the share SDK is shown as it is, not a string resource.
            ToastUtil.showToast(JcnApplication.getAppContext(), err);
        }

    }

    /**
     * 分享入口，大部分普通的分享调用此方法就可以分享
     *
     * @param context
     * @param shareInfoEntity
     * @param sharePlatform
     * @param isShareToFriends
     * @param isMATShare
     * @param shareType
     *            分享类型，目标及好友等
     */
    public static void shareLinkController(@NonNull Activity context, @NonNull ShareInfoEntity shareInfoEntity, int sharePlatform, boolean isShareToFriends,
                                           boolean isMATShare, int shareType) {
        // A null listener makes the full overload fall back to the shared default listener.
        shareLinkController(context, shareInfoEntity, sharePlatform, isShareToFriends, isMATShare, shareType, null);
    }

    /**
     * 分享入口，大部分普通的分享调用此方法就可以分享
     *
     * @param context
     * @param shareInfoEntity
     * @param sharePlatform
     * @param isShareToFriends
     * @param isMATShare
     * @param shareType
     *            分享类型，目标及好友等
     * @param listener
     */
    public static void shareLinkController(@NonNull Activity context, @NonNull ShareInfoEntity shareInfoEntity, int sharePlatform, boolean isShareToFriends,
                                           boolean isMATShare, int shareType, IShareListener listener) {

        // The click_share event is logged only when isShareToFriends is false.
        if (!isShareToFriends) {
            UmMobclickAgent.putEvent(JcnApplication.getAppContext(), "click_share");
        }

        String shareTitle = null;
        String contentUrl = "";
        String shareImageUri = shareInfoEntity.shareImage;
        if (!TextUtils.isEmpty(shareImageUri) && shareImageUri.startsWith("content://")) {
            String temppath = ImgUtil.getPath(JcnApplication.getAppContext(), Uri.parse(shareImageUri));
            if (!TextUtils.isEmpty(temppath)) {
                shareImageUri = temppath;
            }
        }

        contentUrl = shareInfoEntity.shareUrl;
        // SHARE_TYPE_APP_UNDEFINE means the caller leaves the type to be derived: ListMixItem maps
        // to SHARE_TYPE_APP_MIX, anything else to SHARE_TYPE_APP_DETIAL.
        if (shareType == SHARE_TYPE_APP_UNDEFINE) {
            if (shareInfoEntity.infoClass != null && shareInfoEntity.infoClass.equals("ListMixItem")) {
                shareType = SHARE_TYPE_APP_MIX;
            } else {
                shareType = SHARE_TYPE_APP_DETIAL;
            }
        }
        // A null shareUrl stays null through replaceUrlForShare.
        contentUrl = JcnTextUtil.replaceUrlForShare(contentUrl, getShareParams(shareType, shareInfoEntity, sharePlatform));

        // Title precedence: the app name first, then a ListMixItem takes shareTitle
        // unconditionally, then any non-empty shareTitle wins. A ListMixItem with an empty
        // shareTitle therefore ends with that empty title, not the app name.
        shareTitle = DeviceUtil.getAppName(context);

        if (shareInfoEntity.infoClass != null && shareInfoEntity.infoClass.equals("ListMixItem")) {
            shareTitle = shareInfoEntity.shareTitle;
        }
        if (!TextUtils.isEmpty(shareInfoEntity.shareTitle)) {
            shareTitle = shareInfoEntity.shareTitle;
        }


        // The numeric platform is turned into the SDK's channel. The callback is the caller's
        // listener, or the shared default when none is given.
        OpenAuthShareManager.ShareChannel shareChannel = OpenAuthShareManager.ShareChannel.getShareChannelWithPlatform(sharePlatform);
        OpenAuthShareManager.getInstance().doShareWebPage(context, shareChannel, shareTitle, shareInfoEntity.shareDesc, contentUrl, shareImageUri,
                listener == null ? getShareListener() : listener);
    }

    // 分享状态正常
    public static final int SHARE_STATUS_NORMAL = 0;
    // 分享状态成功
    public static final int SHARE_STATUS_SUCCESS = 1;
    // 分享状态失败
    public static final int SHARE_STATUS_FAIL = -1;
    // 当前分享的类型标识
    // 效果页type_mix_效果图
    public static final int SHARE_TYPE_APP_DETIAL = 0;
    // 效果页type_mix_私照
    public static final int SHARE_TYPE_APP_MIX = 1;
    // 效果页type_unlock_用FaceFunction的menuid
    public static final int SHARE_TYPE_APP_TRYNEW_UNLOCK = 2;
    // 效果页type_activity_用TryonHome的活动id
    public static final int SHARE_TYPE_APP_TRYNEW_HUODONG = 3;
    // 测试结果type_test_testId
    public static final int SHARE_TYPE_APP_WEBVIEWTEST = 4;
    // （帖子）详情页type_post_postId
    public static final int SHARE_TYPE_APP_POST = 5;
    // 用户个人中心-last
    public static final int SHARE_TYPE_APP_USERACTIVITY = 6;
    // 小组分享
    public static final int SHARE_TYPE_APP_GROUP = 7;
    /**
     * The code getSrcShareTypeWithFromType returns for fromClickType 6.
     */
    public static final int SHARE_TYPE_APP_LIVE = 8;
    // 未定义类型
    public static final int SHARE_TYPE_APP_UNDEFINE = -1;

    // 分享类型来源：
    // QQ
    public static final String RECORDCLICK_SHARE_PLATFORM_QQ = "QQ";
    // QQZone
    public static final String RECORDCLICK_SHARE_PLATFORM_QQZONE = "Qzone";
    // 新浪
    public static final String RECORDCLICK_SHARE_PLATFORM_SINA = "Weibo";
    // 微信朋友圈
    public static final String RECORDCLICK_SHARE_PLATFORM_WXCIRCLE = "Circle";
    // 微信好友
    public static final String RECORDCLICK_SHARE_PLATFORM_WXFRIEND = "Friend";
    // 分享默认的contenturl
    public static final String DEFAULT_CONTENTURL = "http://www.brand.example/mobile/down/down-app-hers";

    public static String getShareParams(int shareType, ShareInfoEntity shareInfoEntity, int sharePlatform) {
        // The hash is the BKDR hash of the stored "Member-miei" preference, with "" as its
        // default. It is the same for every share until that preference changes.
        int hash = HashUtil.BKDR_hash(PreferencesUtil.getPreferences("Member-miei", ""));
        StringBuilder strParams = new StringBuilder();
        // A code without a case, including SHARE_TYPE_APP_UNDEFINE, adds nothing here, so the
        // result is only "&jcnapp=hers", leading '&' included. Example for SHARE_TYPE_APP_DETIAL
        // with itemId 42: "jcnsource=android&jcnsourcetype=appshare_item_42&hash=<h>&jcnapp=hers".
        switch (shareType) {
            case ShareDao.SHARE_TYPE_APP_TRYNEW_HUODONG:
                // 试一试活动
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_tryon_activity_").append(shareInfoEntity.activityId).append("_")
                        .append(shareInfoEntity.id).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_USERACTIVITY:
                // 个人动态
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_personalNews").append("&jcntarget=")
                        .append(getShareTargetWithType(sharePlatform)).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_DETIAL:
                // 效果页type_mix_效果图
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_item_").append(shareInfoEntity.itemId).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_MIX:
                // 效果页type_mix_私照
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_mixin_").append(shareInfoEntity.typeId).append("_")
                        .append(shareInfoEntity.itemId).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_WEBVIEWTEST:
                // 测试结果type_test_testId
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_test_").append(shareInfoEntity.itemId).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_TRYNEW_UNLOCK:
                // 效果页type_unlock_用FaceFunction的menuid
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_tryon_unlock_").append(shareInfoEntity.menuId).append("_")
                        .append(shareInfoEntity.itemId).append("&hash=").append(hash);
                break;
            case ShareDao.SHARE_TYPE_APP_POST:
                // （帖子）详情页type_post_postId
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_post").append("&jcntarget=").append(getShareTargetWithType(sharePlatform))
                        .append("&hash=").append(hash);
                break;
            case SHARE_TYPE_APP_GROUP:
                // 小组分享
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_group").append("&jcntarget=").append(getShareTargetWithType(sharePlatform))
                        .append("&hash=").append(hash);
                break;
            case SHARE_TYPE_APP_LIVE:
                // 直播分享
                strParams.append("jcnsource=android").append("&jcnsourcetype=appshare_live").append("&jcntarget=").append(getShareTargetWithType(sharePlatform))
                        .append("&hash=").append(hash);
                break;
            default:
                break;
        }
        // Added after the switch, so every result ends with this parameter whatever the type.
        strParams.append("&jcnapp=hers");
        return strParams.toString();
    }

    public static int getSrcShareTypeWithFromType(int fromClickType) {
        // Click sources map 1 to USERACTIVITY, 2 to GROUP and 6 to LIVE. Any other value, such as
        // 0 or 3, gives SHARE_TYPE_APP_POST.
        int shareSource = ShareDao.SHARE_TYPE_APP_POST;
        switch (fromClickType) {
            case 1:
                shareSource = ShareDao.SHARE_TYPE_APP_USERACTIVITY;
                break;
            case 2:
                shareSource = ShareDao.SHARE_TYPE_APP_GROUP;
                break;
            case 6:
                shareSource = ShareDao.SHARE_TYPE_APP_LIVE;
                break;
            default:
                shareSource = ShareDao.SHARE_TYPE_APP_POST;
                break;
        }
        return shareSource;
    }

    /**
     * The five SHARE_PLATFORM codes map to the tracking labels; any other code yields an empty
     * jcntarget value.
     */
    public static String getShareTargetWithType(int sharePlatform) {
        String shareTarget = "";
        switch (sharePlatform) {
            case OpenAuthShareManager.SHARE_PLATFORM_WXFRIEND:
                shareTarget = RECORDCLICK_SHARE_PLATFORM_WXFRIEND;
                break;
            case OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE:
                shareTarget = RECORDCLICK_SHARE_PLATFORM_WXCIRCLE;
                break;
            case OpenAuthShareManager.SHARE_PLATFORM_QQFRIEND:
                shareTarget = RECORDCLICK_SHARE_PLATFORM_QQ;
                break;
            case OpenAuthShareManager.SHARE_PLATFORM_QQZONE:
                shareTarget = RECORDCLICK_SHARE_PLATFORM_QQZONE;
                break;
            case OpenAuthShareManager.SHARE_PLATFORM_SINA:
                shareTarget = RECORDCLICK_SHARE_PLATFORM_SINA;
                break;
            default:
                break;
        }
        return shareTarget;
    }

    /** 默认标题 */
    public static final String SHARE_DEF_TITLE = "她社区";
    /** 默认描述 */
    public static final String SHARE_DEF_DESC = "#她社区·虚拟试衣#";

    public static void shareLinkController(@NonNull Activity context, @NonNull ShareInfoEntity shareInfoEntity, int sharePlatform, boolean needcommonstatus,
                                           IShareListener listener) {
        UmMobclickAgent.putEventByType(context, "forum_share", shareInfoEntity.getShareDescWithType());
        // 来源类型
        int shareSource = shareInfoEntity == null ? 0 : shareInfoEntity.fromClickType;
        // Unlike the other overload, the type here comes only from the entity's fromClickType,
        // never from the caller.
        int srcShareTypeWithFromType = getSrcShareTypeWithFromType(shareSource);
        String contentUrl = "";

        contentUrl = shareInfoEntity.shareUrl;
        contentUrl = JcnTextUtil.replaceUrlForShare(contentUrl, getShareParams(srcShareTypeWithFromType, shareInfoEntity, sharePlatform));

        // The title is used as given, with no app-name fallback, so it can be null or empty.
        String shareTitle = shareInfoEntity.shareTitle;

        String shareImageUrl = shareInfoEntity.shareImage;
        if (!TextUtils.isEmpty(shareImageUrl) && shareImageUrl.startsWith("content://")) {
            Uri uri = Uri.parse(shareImageUrl);
            // As in the other overload, an empty or null result keeps the image as it was.
            String temppath = ImgUtil.getPath(JcnApplication.getAppContext(), uri);
            if (!TextUtils.isEmpty(temppath)) {
                shareImageUrl = temppath;
            }
        }

        // 如果是个人动态分享的帖子，分享描述覆盖帖子title
        if (shareInfoEntity.fromClickType == 6) {
            // This changes the caller's entity, so shareDesc stays replaced after the call. The
            // change comes after contentUrl is built, so the tracking parameters are not affected.
            switch (sharePlatform) {
                case OpenAuthShareManager.SHARE_PLATFORM_WXCIRCLE:
                case OpenAuthShareManager.SHARE_PLATFORM_SINA:
                    // 这两个分享目标的分享描述就是标题
                    shareInfoEntity.shareDesc = shareInfoEntity.shareTitle;
                    break;
                default:
                    break;
            }
        }
        // As in the other overload, a null listener falls back to the shared default, which can
        // set shareStatus.
        OpenAuthShareManager.ShareChannel shareChannel = OpenAuthShareManager.ShareChannel.getShareChannelWithPlatform(sharePlatform);
        OpenAuthShareManager.getInstance().doShareWebPage(context, shareChannel, shareTitle, shareInfoEntity.shareDesc, contentUrl, shareImageUrl,
                listener == null ? getShareListener() : listener);
    }
}
