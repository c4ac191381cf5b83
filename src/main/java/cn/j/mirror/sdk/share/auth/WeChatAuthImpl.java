package cn.j.mirror.sdk.share.auth;

import cn.j.mirror.sdk.share.auth.inter.IOpenAuth;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat sign-in: asks WeChat for a code; the answer comes back through WXEntryActivity and
 * OpenAuthShareManager.onGetWeChatOpenAuthInfo(code, state).
 */
public class WeChatAuthImpl implements IOpenAuth {

    private IWXAPI mApi;
    private IOpenAuthListener mAuthListener;

    public WeChatAuthImpl(IWXAPI api) {
        mApi = api;
    }

    @Override
    public int auth(IOpenAuthListener authListener) {
        mAuthListener = authListener;
        if (authListener == null || mApi == null) {
            if (authListener != null) {
                authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_PARAMS, 0);
            }
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // Without WeChat, or when it takes no request, no answer will come.
        if (!mApi.isWXAppInstalled() || !mApi.sendReq(req)) {
            authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
        }
        return 0;
    }

    /**
     * Nothing in the app reads the user info, so none is fetched.
     */
    @Override
    public void onGetOpenUserInfo() {
    }

    /**
     * openId is WeChat's code here and accessToken the request state.
     */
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
