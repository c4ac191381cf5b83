package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK's text part of a message (not served by any registry).
 */
public class TextObject {
    public String text;
}
