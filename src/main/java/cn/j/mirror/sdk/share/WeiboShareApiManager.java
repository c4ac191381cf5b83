package cn.j.mirror.sdk.share;

/**
 * Weibo helpers for pages that may start a Weibo sign-in.
 */
public class WeiboShareApiManager {

    /**
     * Drops the pending Weibo SSO handler, so a closed page's sign-in is not answered later.
     */
    public static void setSsoHandlerNull() {
        // The handler holds the activity it was built with; clearing it lets go of that page.
        OpenAuthShareManager.getInstance().getOpenSinaAuth().setmSsoHandler(null);
    }
}
