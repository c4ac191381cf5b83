package cn.j.mirror.sdk.share.auth;

import cn.j.mirror.sdk.share.auth.inter.IOpenAuth;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

/**
 * What the sign-ins share: the listener of the running auth, the check of its input and the
 * report of the auth info.
 */
abstract class BaseOpenAuth implements IOpenAuth {

    protected IOpenAuthListener mAuthListener;

    /**
     * Keeps the listener; with input missing, reports ERR_CODE_PARAMS and returns false.
     */
    protected boolean checkParams(IOpenAuthListener authListener, boolean paramsValid) {
        // Stored even when the check fails, so later callbacks report to the newest caller.
        mAuthListener = authListener;
        // Without a listener nothing is reported, yet false is still returned.
        if (authListener != null && !paramsValid) {
            authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_PARAMS, 0);
        }
        return authListener != null && paramsValid;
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
        // Either value alone counts as success; only the openId is passed on.
        if (openId == null && accessToken == null) {
            mAuthListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
        } else {
            mAuthListener.onAuthComplete(IOpenAuthListener.RESP_CODE_COMPLETE, openId);
        }
    }
}
