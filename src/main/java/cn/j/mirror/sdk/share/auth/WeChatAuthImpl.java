package cn.j.mirror.sdk.share.auth;

import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat sign-in: asks WeChat for a code; the answer comes back through WXEntryActivity and
 * OpenAuthShareManager.onGetWeChatOpenAuthInfo(code, state).
 */
public class WeChatAuthImpl extends BaseOpenAuth {

    private IWXAPI mApi;

    public WeChatAuthImpl(IWXAPI api) {
        mApi = api;
    }

    @Override
    public int auth(IOpenAuthListener authListener) {
        if (!checkParams(authListener, mApi != null)) {
            return IOpenAuthListener.ERR_CODE_PARAMS;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back in its answer; the current time makes each request distinct.
        req.state = String.valueOf(System.currentTimeMillis());
        // Without WeChat, or when it takes no request, no answer will come.
        if (!mApi.isWXAppInstalled() || !mApi.sendReq(req)) {
            authListener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
        }
        // 0 even after a failure was reported; the listener holds the outcome.
        return 0;
    }
}
