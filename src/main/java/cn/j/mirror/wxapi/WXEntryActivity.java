/*
 * Receives the WeChat SDK callback intent and passes it to the handler from OpenAuthShareManager's
 * getmWchat(), with this activity as the event handler. Login responses go to onAuthResp and all
 * other responses go to onShareResp. The activity finishes afterwards.
 */
package cn.j.mirror.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;
import cn.j.mirror.sdk.share.inter.IShareListener;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信的回调，把处理结果传递给OpenAuthShareManager及其监听器，处理完后finish。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A false result means the intent was not handled, so no onResp call will arrive to
            // finish the activity.
            boolean result = OpenAuthShareManager.getInstance().getmWchat().handleIntent(getIntent(), this);

            if (!result) {
                finish();
            }
        } catch (Exception e) {
            // No callback will come after an exception either, so close now.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth.Resp carries a login code; any other response type is treated as a share
        // result.
        if (resp instanceof SendAuth.Resp) {
            onAuthResp((SendAuth.Resp) resp);
        } else {
            onShareResp(resp);
        }
        // Finishing after either branch keeps this callback-only activity from staying open.
        finish();
    }

    private void onShareResp(BaseResp resp) {
        IShareListener listener = OpenAuthShareManager.getInstance().getShareListener();


        // A listener may not be registered, so each branch checks for null. Any code other than OK
        // or user-cancel counts as an error.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (listener != null) {
                listener.onComplete();
            }

        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
            if (listener != null) {
                listener.onCancel();
            }

        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }


    private void onAuthResp(SendAuth.Resp resp) {
        IOpenAuthListener listener = OpenAuthShareManager.getInstance().getAuthListener();

        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // On success, the code and state go to the manager instead of the listener.
            OpenAuthShareManager.getInstance().onGetWeChatOpenAuthInfo(resp.code, resp.state);
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
            if (listener != null) {
                // The second argument is 0 in both failure calls.
                listener.onAuthFailure(IOpenAuthListener.ERR_CODE_CANCEL, 0);
            }
        } else {
            if (listener != null) {
                listener.onAuthFailure(IOpenAuthListener.ERR_CODE_FAILURE, 0);
            }
        }
    }
}
