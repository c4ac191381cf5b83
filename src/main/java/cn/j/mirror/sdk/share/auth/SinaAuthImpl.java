package cn.j.mirror.sdk.share.auth;

import android.app.Activity;
import android.os.Bundle;

import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo sign-in through SSO: the activity's onActivityResult hands Weibo's answer to
 * getmSsoHandler().authorizeCallBack.
 */
public class SinaAuthImpl extends BaseOpenAuth {

    private Activity mActivity;
    private SsoHandler mSsoHandler;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void setmSsoHandler(SsoHandler ssoHandler) {
        mSsoHandler = ssoHandler;
    }

    @Override
    public int auth(IOpenAuthListener authListener) {
        if (!checkParams(authListener, mActivity != null)) {
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        // A new handler per attempt; the page's onActivityResult must reach this one through
        // getmSsoHandler.
        mSsoHandler = new SsoHandler(mActivity, "YOUR_SINA_APP_KEY");
        mSsoHandler.authorize(new SsoHandler.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // Missing keys give null, and both null is reported as failure.
                onGetOpenAuthInfo(values.getString("uid"), values.getString("access_token"));
            }

            @Override
            public void onCancel() {
                // Cancel and error carry no SDK code, so 0 goes along.
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_CANCEL, 0);
            }

            @Override
            public void onError(String message) {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
            }
        });
        // 0 only means the sign-in started; the outcome arrives through the listener.
        return 0;
    }
}
