package cn.j.mirror.model.web;

import android.text.TextUtils;

/**
 * Share info a page hands to the app as JSON (Gson fills the fields by their names).
 */
public class ShareInfoEntity {
    public String itemId;
    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    public String infoClass;
    public String activityId;
    public String id;
    public String typeId;
    public String menuId;
    /** 分享成功后重新加载的页面 */
    public String result;
    /** 来源类型: 1个人动态, 2小组, 6直播, 其它为帖子 */
    public int fromClickType;

    /**
     * 纯图片分享: 没有链接, 只有图片
     */
    public boolean isShareImg() {
        // A non-empty url always wins, so picture-only needs an empty url and an image.
        return TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImage);
    }

    public String getShareImgUrl() {
        return shareImage;
    }

    /**
     * Every platform needs only a non-empty url; none looks at title or image.
     */
    public boolean canShareUrlWithQQ() {
        return !TextUtils.isEmpty(shareUrl);
    }

    public boolean canShareUrlWithQzone() {
        return !TextUtils.isEmpty(shareUrl);
    }

    public boolean canShareUrlWithWeChatSession() {
        return !TextUtils.isEmpty(shareUrl);
    }

    public boolean canShareUrlWithWeChatTimeline() {
        return !TextUtils.isEmpty(shareUrl);
    }

    public boolean canShareUrlWithWeibo() {
        return !TextUtils.isEmpty(shareUrl);
    }

    /**
     * 统计用的分享类型描述, 按来源类型
     */
    public String getShareDescWithType() {
        // Any value other than 1, 2 and 6, the default 0 included, counts as a post.
        switch (fromClickType) {
            case 1:
                return "个人动态";
            case 2:
                return "小组";
            case 6:
                return "直播";
            default:
                return "帖子";
        }
    }
}
