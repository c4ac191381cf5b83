package cn.j.mirror.sdk.share.auth;

import android.app.Activity;

import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: QQ answers through the activity's onActivityResult (request code 10103) with the
 * token as JSON, which also becomes the Tencent session.
 */
public class TencentAuthImpl extends BaseOpenAuth {

    private Tencent mTencent;
    private Activity mActivity;

    public TencentAuthImpl(Tencent tencent) {
        mTencent = tencent;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int auth(IOpenAuthListener authListener) {
        if (!checkParams(authListener, mTencent != null && mActivity != null)) {
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        mTencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Any answer other than a JSON object counts as a parse failure.
                if (!(response instanceof JSONObject)) {
                    mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_AUTH_PARSE, 0);
                    return;
                }
                JSONObject json = (JSONObject) response;
                // The session is set before the listener hears of success, so the listener can use
                // it.
                OpenAuthShareManager.initOpenidAndToken(json);
                // The null fallback keeps missing keys null rather than "", so both missing ends
                // as failure.
                onGetOpenAuthInfo(json.optString("openid", null), json.optString("access_token", null));
            }

            @Override
            public void onError(UiError uiError) {
                // QQ's own error code goes along as the second value.
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, uiError.errorCode);
            }

            @Override
            public void onCancel() {
                mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_CANCEL, 0);
            }
        });
        // 0 only means the login started; the outcome comes through the listener.
        return 0;
    }
}
