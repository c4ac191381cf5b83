package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for QQ's open SDK (not served by any registry), written from this project's callers:
 * a share or sign-in is handed to the QQ app as an Intent with startActivityForResult (request
 * code 10103 for QQ, 10104 for Qzone), and the answer comes back through the activity's
 * onActivityResult and {@link #onActivityResultData}. Without QQ the listener gets onError.
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ = 10103;
    private static final int REQUEST_QZONE = 10104;

    /**
     * The listener of the request handed to QQ last, for answers that come without one.
     */
    private static IUiListener sListener;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        handOver(activity, "shareToQQ", params, REQUEST_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        handOver(activity, "shareToQzone", params, REQUEST_QZONE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        handOver(activity, "publishToQzone", params, REQUEST_QZONE, listener);
    }

    /**
     * Asks QQ to sign the user in; QQ answers with the token fields (access_token, expires_in,
     * openid) as extras.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        handOver(activity, "login", params, REQUEST_QQ, listener);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    private void handOver(Activity activity, String action, Bundle params, int requestCode,
            IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtras(params).putExtra("appId", appId).putExtra("action", action);
        if (openId != null) {
            intent.putExtra("openid", openId).putExtra("access_token", accessToken)
                    .putExtra("expires_in", expiresIn);
        }
        sListener = listener;
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // QQ is not installed or takes no such request
            sListener = null;
            listener.onError(new UiError(-1, e.toString()));
        }
    }

    /**
     * Reports QQ's answer to listener, or when that is null to the listener of the request:
     * RESULT_OK with the returned extras as JSON, RESULT_CANCELED as a cancel, anything else as
     * an error.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        IUiListener target = listener != null ? listener : sListener;
        sListener = null;
        if (target == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            JSONObject json = new JSONObject();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        json.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            target.onComplete(json);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
        } else {
            target.onError(new UiError(resultCode, "QQ answered " + resultCode));
        }
    }
}
