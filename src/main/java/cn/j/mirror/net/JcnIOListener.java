/*
 * Callback contract that RequestManager uses to report the start, byte progress, result, or error
 * code and message of an upload or download.
 */
package cn.j.mirror.net;

/**
 * Upload Download callback
 *
 */
public interface JcnIOListener<T> {
    public void onStart();
    public void onProgress(long progress, long total);
    public void onComplete(T result);
    public void onError(int errorCode, String errorMsg);
}
