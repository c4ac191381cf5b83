package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK's image part of a message (not served by any registry): a
 * local image file.
 */
public class ImageObject {
    public String imagePath;
}
