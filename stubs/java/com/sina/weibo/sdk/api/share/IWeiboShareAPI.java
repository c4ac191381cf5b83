package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK's API (not served by any registry), written from this
 * project's callers; made by {@link WeiboShareSDK#createWeiboAPI}.
 */
public interface IWeiboShareAPI {

    void registerApp();

    /**
     * Hands the message to the Weibo app; false when Weibo is not installed.
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /**
     * Reads the Weibo app's answer (an "errCode" extra) and passes it to handler; false when the
     * intent carries none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
