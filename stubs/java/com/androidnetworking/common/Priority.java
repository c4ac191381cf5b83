package com.androidnetworking.common;

/**
 * Stand-in for the android-networking request priority (not served by any registry). Only the
 * level RequestManager asks for; OkHttp runs the calls in order, so it changes nothing.
 */
public enum Priority {
    /**
     * Only HIGH exists here. The library also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
