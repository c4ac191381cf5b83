/*
 * Fixes WeChatShareImpl's target scene to WXSceneTimeline, so every share from this class goes to
 * the WeChat timeline.
 */
package cn.j.mirror.sdk.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatTimelineShareImpl extends WeChatShareImpl {

    public WeChatTimelineShareImpl(IWXAPI api) {
        super(api);
        super.setTargetScene(SendMessageToWX.Req.WXSceneTimeline);
    }
}
