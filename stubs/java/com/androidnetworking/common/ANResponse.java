package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

/**
 * Stand-in for the android-networking synchronous result (not served by any registry): the
 * result, or the error when the request failed.
 */
public class ANResponse<T> {

    private final T result;
    private final ANError error;

    ANResponse(T result, ANError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ANError getError() {
        return error;
    }
}
