package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK's callback holder (not served by any registry).
 */
public interface IWeiboHandler {

    /**
     * Receives the Weibo app's answer to a share.
     */
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
