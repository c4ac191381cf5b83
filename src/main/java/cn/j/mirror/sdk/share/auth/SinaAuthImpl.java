package cn.j.mirror.sdk.share.auth;

import android.app.Activity;
import android.os.Bundle;

import cn.j.mirror.sdk.share.auth.inter.IOpenAuth;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo sign-in through SSO: the activity's onActivityResult hands Weibo's answer to
 * getmSsoHandler().authorizeCallBack.
 */
public class SinaAuthImpl implements IOpenAuth {

    private Activity mActivity;
    private SsoHandler mSsoHandler;
    private IOpenAuthListener mAuthListener;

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
        mAuthListener = authListener;
        if (authListener == null || mActivity == null) {
            if (authListener != null) {
                authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_PARAMS, 0);
            }
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        mSsoHandler = new SsoHandler(mActivity, "YOUR_SINA_APP_KEY");
        mSsoHandler.authorize(new SsoHandler.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                onGetOpenAuthInfo(values.getString("uid"), values.getString("access_token"));
            }

            @Override
            public void onCancel() {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_CANCEL, 0);
            }

            @Override
            public void onError(String message) {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
            }
        });
        return 0;
    }

    /**
     * Nothing in the app reads the user info, so none is fetched.
     */
    @Override
    public void onGetOpenUserInfo() {
    }

    @Override
    public void onGetOpenAuthInfo(String openId, String accessToken) {
        if (mAuthListener == null) {
            return;
        }
        if (openId == null && accessToken == null) {
            mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
        } else {
            mAuthListener.onAuthComplete(IOpenAuthListener.RESP_CODE_COMPLETE, openId);
        }
    }
}
