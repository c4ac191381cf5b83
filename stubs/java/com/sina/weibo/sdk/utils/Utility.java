package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's helpers (not served by any registry).
 */
public class Utility {

    /**
     * A fresh unique id.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
