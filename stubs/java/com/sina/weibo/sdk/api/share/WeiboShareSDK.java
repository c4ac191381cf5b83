package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo share SDK (not served by any registry), written from this project's
 * callers: a share is handed to the Weibo app (com.sina.weibo) as an Intent, and Weibo's answer
 * comes to the app's SinaEntryActivity, which hands it to handleWeiboResponse.
 */
public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public void registerApp() {
                // nothing to register with: the app key goes with each request
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                WeiboMultiMessage message = request.multiMessage;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                        .setType("text/plain").putExtra("appKey", appKey)
                        .putExtra("transaction", request.transaction);
                if (message.textObject != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra("imagePath", message.imageObject.imagePath);
                }
                if (message.mediaObject != null) {
                    intent.putExtra("actionUrl", message.mediaObject.actionUrl);
                }
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // Weibo is not installed or takes no such request
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("errCode", 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
