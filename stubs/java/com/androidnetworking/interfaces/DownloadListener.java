package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Stand-in for the android-networking download result callback (not served by any registry);
 * called on the main thread.
 */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
