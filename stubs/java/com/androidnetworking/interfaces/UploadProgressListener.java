package com.androidnetworking.interfaces;

/**
 * Stand-in for the android-networking upload progress callback (not served by any registry); called
 * on the main thread.
 */
public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
