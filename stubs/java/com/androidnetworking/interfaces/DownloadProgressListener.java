package com.androidnetworking.interfaces;

/**
 * Stand-in for the android-networking download progress callback (not served by any registry); called
 * on the main thread.
 */
public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
