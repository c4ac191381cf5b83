package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's single sign-on (not served by any registry), written from this
 * project's callers: {@link #authorize} hands a sign-in request to the Weibo app with
 * startActivityForResult, and the activity's onActivityResult passes the answer to
 * {@link #authorizeCallBack}, which reports it to the listener.
 */
public class SsoHandler {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SSO = 10105;

    /**
     * How the sign-in ended: the Weibo app's returned extras (uid, access_token, ...), a cancel or
     * an error.
     */
    public interface AuthListener {
        void onComplete(Bundle values);

        void onCancel();

        void onError(String message);
    }

    private final Activity activity;
    private final String appKey;
    private AuthListener listener;

    public SsoHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    /**
     * Without Weibo the listener gets onError at once.
     */
    public void authorize(AuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.SSO").setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", appKey);
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            activity.startActivityForResult(intent, REQUEST_SSO);
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }

    /**
     * Reports the Weibo app's answer to the sign-in; results for other requests are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle values = data == null ? null : data.getExtras();
            listener.onComplete(values == null ? new Bundle() : values);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError("Weibo answered " + resultCode);
        }
    }
}
