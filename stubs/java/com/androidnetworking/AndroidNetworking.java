package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the android-networking library (not served by any registry), written from
 * RequestManager's calls: starts upload and download requests and cancels them by tag.
 */
public class AndroidNetworking {

    /**
     * A multipart POST to url.
     */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(url, null, null);
    }

    /**
     * A GET whose body is saved as dirPath/fileName.
     */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder(url, dirPath, fileName);
    }

    /**
     * Cancels the running requests with this tag; they call back no more.
     */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
