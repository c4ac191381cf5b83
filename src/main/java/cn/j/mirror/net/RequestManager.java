/*
 * Central access point for two HTTP stacks: a Volley queue, created when the class loads and fed
 * by addRequest, and an OkHttp client that AndroidNetworking uses for file uploads and downloads.
 * The OkHttp client is built only in the private constructor, so the upload and download methods
 * work once getManager has created the shared instance. Each upload or download wraps the caller's
 * JcnIOListener in an IOMonitorProxy, which starts the callback sequence on the first progress
 * report and forwards results and errors. The static factories at the end build the Volley retry
 * policies used by GetRequest, PostRequest and NetUtil.
 */
package cn.j.mirror.net;

import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.util.FileUtils;
import cn.j.mirror.util.ImgUtil;
import cn.j.mirror.util.StorageUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 网络请求管理，包括volley和 io处理
 * github : androidnetworking
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    /**
     * Null until getManager runs the constructor; every upload and download passes it to
     * AndroidNetworking.
     */
    private static OkHttpClient okHttpClient;

    static {
        HurlStackEx stack = new HurlStackEx();
        // HurlStackEx is the Volley transport here, so HTTPS requests with a Host header are
        // verified against that header's host.
        mRequestQueue = Volley.newRequestQueue(JcnApplication.getAppContext(), stack);
    }

    public static RequestManager requestManager;

    private RequestManager() {
        // Connecting, reading and writing may each take up to 60 seconds before OkHttp gives up.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);
        try {
            // If the SSL setup throws, the stack trace is printed and the client is still built
            // with OkHttp's own defaults.
            setSSL(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        okHttpClient = builder.build();
    }

    /**
     * 使用系统默认的证书校验配置 https
     */
    private static void setSSL(OkHttpClient.Builder client) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        // Without an X509 trust manager, the builder is left unchanged.
        if (trustManager == null) {
            return;
        }
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        // Passing the trust manager together with the socket factory lets OkHttp use it for
        // certificate checks.
        client.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
    }

    public static RequestManager getManager() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * A null tag leaves the request untagged, so cancelAll with a tag cannot reach it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * Cancels AndroidNetworking uploads and downloads that were started with the same tag; Volley
     * requests are cancelled through cancelAll instead.
     */
    public void cancelIORequest(Object TAG) {
        AndroidNetworking.cancel(TAG);
    }

    /**
     * An empty or null path throws before any network work; otherwise the call goes to the File
     * overload.
     */
    public void uploadFile(Object TAG, String visitUrl, String path, final JcnIOListener<String> jcnOperationListener) throws Exception {
        if (TextUtils.isEmpty(path)) {
            throw new Exception("invalid param.");
        }
        uploadFile(TAG, visitUrl, new File(path), jcnOperationListener);
    }

    public void uploadFile(Object TAG, String visitUrl, File file, final JcnIOListener<String> jcnOperationListener) throws Exception {
        if (file == null) {
            throw new Exception("invalid param.");
        }
        final IOMonitorProxy<String> ioMonitor = new IOMonitorProxy<>(visitUrl, jcnOperationListener);
        // The file goes out as the multipart part named Filedata. Progress, the response string
        // and errors all pass through ioMonitor.
        AndroidNetworking.upload(visitUrl)
                .setOkHttpClient(okHttpClient)
                .setPriority(Priority.HIGH)
                .addMultipartFile("Filedata", file)
                .setTag(TAG)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        ioMonitor.onProgress(bytesUploaded, totalBytes);
                    }
                })
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        ioMonitor.onComplete(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // This asynchronous path reports the error body as the message, while
                        // uploadFileSync reports the error detail.
                        ioMonitor.onError(anError.getErrorCode(), anError.getErrorBody());
                    }
                });
    }

    /**
     * Same upload as uploadFile, but the calling thread waits for the result.
     */
    public void uploadFileSync(Object TAG, String visitUrl, File file, final JcnIOListener<String> jcnOperationListener) throws Exception {
        if (file == null) {
            throw new Exception("invalid param.");
        }
        final IOMonitorProxy<String> ioMonitor = new IOMonitorProxy<>(visitUrl, jcnOperationListener);
        ANRequest anRequest = AndroidNetworking.upload(visitUrl)
                .setOkHttpClient(okHttpClient)
                .setPriority(Priority.HIGH)
                .addMultipartFile("Filedata", file)
                .setTag(TAG)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        ioMonitor.onProgress(bytesUploaded, totalBytes);
                    }
                });

        // executeForString blocks until the upload ends, so onComplete or onError is called on the
        // calling thread before this method returns.
        ANResponse<String> response = anRequest.executeForString();
        if (response.isSuccess()) {
            ioMonitor.onComplete(response.getResult());
        } else {
            ANError anError = response.getError();
            ioMonitor.onError(anError.getErrorCode(), anError.getErrorDetail());
        }
    }

    /**
     * 下载文件统一到同一个文件夹下
     *
     * @param TAG
     * @param url
     * @param jcnIOListener
     */
    public void downloadFile(Object TAG, String url, final JcnIOListener<File> jcnIOListener) {
        // 保存到私有的cache目录
        File cacheDir = StorageUtils.getOwnCacheDirectory2(JcnApplication.getAppContext(), "mirror/download");
        ImgUtil.createNoMedia(cacheDir.getAbsolutePath());
        File targetFile =null;
        try {
            // createTempFile makes a new empty file whose name starts with temp_ and ends with
            // _handled. If that fails, a path from ImgUtil.getFileByTimemillis for the same folder
            // name is used instead.
            targetFile = File.createTempFile("temp_", "_handled", cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            String newPath = ImgUtil.getFileByTimemillis(url, "mirror/download", false, 0);
            targetFile = new File(newPath);
        }
        downloadFile(TAG, url, targetFile, jcnIOListener);
    }

    /**
     * 下载文件
     *
     * @param TAG
     * @param url
     * @param targetFile
     * @param jcnIOListener
     */
    public void downloadFile(Object TAG, String url, final File targetFile, final JcnIOListener<File> jcnIOListener) {
        // A null target returns without starting anything, and the listener is never called.
        if (targetFile != null) {
            final String dirPath = targetFile.getParent();
            final String fileName = targetFile.getName();
            final IOMonitorProxy<File> ioMonitorProxy = new IOMonitorProxy<>(url, jcnIOListener);
            // AndroidNetworking writes into the target's parent folder under its name, so the
            // finished file is the same File object that is passed to onComplete.
            AndroidNetworking.download(url, dirPath, fileName)
                    .setOkHttpClient(okHttpClient)
                    .setPriority(Priority.HIGH)
                    .setTag(TAG)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                            ioMonitorProxy.onProgress(bytesDownloaded, totalBytes);
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            ioMonitorProxy.onComplete(targetFile);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The partly written target file is deleted before the listener is
                            // told of the error.
                            FileUtils.deleteQuietly(targetFile);
                            ioMonitorProxy.onError(anError.getErrorCode(), anError.getErrorBody());
                        }
                    });
        }
    }

    /**
     * Sits between the AndroidNetworking callbacks and the caller's listener. The listener may be
     * null, in which case events are dropped.
     */
    private static class IOMonitorProxy<T> implements JcnIOListener<T> {
        private JcnIOListener<T> mJcnIOListener;
        private long mTotalSize, mBeginTime;
        private String url;

        public IOMonitorProxy(String url, JcnIOListener jcnIOListener) {
            this.url = url;
            mJcnIOListener = jcnIOListener;
        }

        @Override
        public void onStart() {
            mBeginTime = System.currentTimeMillis();
            if (mJcnIOListener != null) {
                mJcnIOListener.onStart();
            }
        }

        @Override
        public void onProgress(long progress, long total) {
            // The caller's onStart fires on the first progress report with a positive byte count,
            // since only this method calls onStart. For example, reports of 0 and then 512 bytes
            // trigger it at 512.
            if (mBeginTime == 0 && progress > 0) {
                mBeginTime = System.currentTimeMillis();
                onStart();
            }
            // Keeps the first positive total size seen; later totals still reach the listener
            // unchanged.
            if (mTotalSize == 0 && total > 0) {
                mTotalSize = total;
            }
            if (mJcnIOListener != null) {
                mJcnIOListener.onProgress(progress, total);
            }
        }

        @Override
        public void onComplete(T result) {
            // A null result is dropped, so the listener gets neither onComplete nor onError for
            // it.
            if (result != null && mJcnIOListener != null) {
                mJcnIOListener.onComplete(result);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            long currenttime = System.currentTimeMillis();
            long duration = currenttime - mBeginTime;
            if (mJcnIOListener != null) {
                mJcnIOListener.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * 获取默认的 retry 策略
     */
    public static DefaultRetryPolicy getRetryPolicyInstance() {
        // A 15 s timeout with zero retries and backoff 1, a new one for each Get and Post request:
        // a policy keeps the timeout and retry count of the request it serves.
        return new DefaultRetryPolicy(15000, 0, 1f);
    }

    /*
     * 错误请求重试策略 ，volley默认的重试超时时间
     */
    public static DefaultRetryPolicy createVolleyRetryPolicy() {
        return createVolleyRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0);
    }

    /*
     * 错误请求重试策略 ，volley默认的重试超时时间
     */
    public static DefaultRetryPolicy createVolleyRetryPolicy(int retrycount) {
        return createVolleyRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retrycount);
    }

    /*
     * 错误请求重试策略 ，超时时间跟重试次数可定制
     */
    public static DefaultRetryPolicy createVolleyRetryPolicy(int timeout, int retrycount) {
        // With backoff 1, Volley doubles the timeout before each retry. A timeout of 10000 ms with
        // 2 retries therefore allows attempts of 10000, 20000 and 40000 ms.
        return new DefaultRetryPolicy(timeout, retrycount, 1f);
    }
}
