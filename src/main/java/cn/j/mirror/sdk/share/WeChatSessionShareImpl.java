package cn.j.mirror.sdk.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends WeChat shares to a chat session.
 */
public class WeChatSessionShareImpl extends WeChatShareImpl {

    public WeChatSessionShareImpl(IWXAPI api) {
        super(api);
        super.setTargetScene(SendMessageToWX.Req.WXSceneSession);
    }
}
