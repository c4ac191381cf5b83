package cn.j.mirror.sdk.share.auth;

import android.app.Activity;

import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuth;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: QQ answers through the activity's onActivityResult (request code 10103) with the
 * token as JSON, which also becomes the Tencent session.
 */
public class TencentAuthImpl implements IOpenAuth {

    private Tencent mTencent;
    private Activity mActivity;
    private IOpenAuthListener mAuthListener;

    public TencentAuthImpl(Tencent tencent) {
        mTencent = tencent;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int auth(IOpenAuthListener authListener) {
        mAuthListener = authListener;
        if (authListener == null || mTencent == null || mActivity == null) {
            if (authListener != null) {
                authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_PARAMS, 0);
            }
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        mTencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (!(response instanceof JSONObject)) {
                    mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_AUTH_PARSE, 0);
                    return;
                }
                JSONObject json = (JSONObject) response;
                OpenAuthShareManager.initOpenidAndToken(json);
                onGetOpenAuthInfo(json.optString("openid", null), json.optString("access_token", null));
            }

            @Override
            public void onError(UiError uiError) {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, uiError.errorCode);
            }

            @Override
            public void onCancel() {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_CANCEL, 0);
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
