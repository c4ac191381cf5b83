package com.tencent.tauth;

/**
 * Stand-in for QQ's open SDK error (not served by any registry): a code and a message.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
