package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK's message (not served by any registry): text, image and link,
 * each optional.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
