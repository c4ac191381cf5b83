/*
 * Runs a multipart upload (null fileName) or a download into dirPath/fileName on the OkHttpClient
 * given to the builder. It posts progress and the outcome to the main thread and drops callbacks
 * once the call is cancelled by tag.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Stand-in for the android-networking request (not served by any registry), written from
 * RequestManager's calls: a multipart upload or a download run on the OkHttpClient it was given.
 * Progress and results are posted to the main thread; a cancelled request calls back no more.
 */
public class ANRequest {

    /**
     * Requests in flight, for cancel by tag.
     */
    private static final List<ANRequest> RUNNING = new ArrayList<ANRequest>();

    private String url;
    private String dirPath;
    private String fileName;
    private OkHttpClient client;
    private Object tag;
    private MultipartBody.Builder parts;
    private UploadProgressListener uploadListener;
    private DownloadProgressListener downloadListener;
    private Call call;

    public static class Builder {
        private final ANRequest request = new ANRequest();

        /**
         * A null fileName makes an upload, otherwise a download into dirPath.
         */
        public Builder(String url, String dirPath, String fileName) {
            request.url = url;
            request.dirPath = dirPath;
            request.fileName = fileName;
        }

        public Builder setOkHttpClient(OkHttpClient client) {
            request.client = client;
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike android-networking, which orders queued
         * requests by it.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            if (request.parts == null) {
                request.parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            request.parts.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public Builder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadListener = listener;
        return this;
    }

    /**
     * Uploads in the background and reports the response body or the error.
     */
    public void getAsString(StringRequestListener listener) {
        enqueue(listener, null);
    }

    /**
     * Uploads on the calling thread and returns when done.
     */
    public ANResponse<String> executeForString() {
        start();
        return execute();
    }

    /**
     * Downloads in the background to dirPath/fileName and reports the outcome.
     */
    public void startDownload(DownloadListener listener) {
        enqueue(null, listener);
    }

    public static void cancel(Object tag) {
        synchronized (RUNNING) {
            for (ANRequest request : RUNNING) {
                if (request.tag != null && request.tag.equals(tag)) {
                    request.call.cancel();
                }
            }
        }
    }

    private void enqueue(final StringRequestListener strings, final DownloadListener download) {
        start();
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                final ANResponse<String> response = execute();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccess()) {
                            if (strings != null) {
                                strings.onError(response.getError());
                            } else {
                                download.onError(response.getError());
                            }
                        } else if (strings != null) {
                            strings.onResponse(response.getResult());
                        } else {
                            download.onDownloadComplete();
                        }
                    }
                });
            }
        });
    }

    private void start() {
        Request.Builder builder = new Request.Builder().url(url);
        if (fileName == null) {
            builder.post(progressBody(parts.build()));
        }
        call = client.newCall(builder.build());
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
    }

    /**
     * Runs the call; a download's body goes to its file, an upload's body is the result.
     */
    private ANResponse<String> execute() {
        Response response = null;
        try {
            response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                return new ANResponse<String>(null,
                        new ANError(response.code(), body.string(), "HTTP " + response.code()));
            }
            if (fileName == null) {
                return new ANResponse<String>(body.string(), null);
            }
            save(body);
            return new ANResponse<String>("", null);
        } catch (IOException e) {
            if (fileName != null) {
                // no half-written file is left behind
                new File(dirPath, fileName).delete();
            }
            return new ANResponse<String>(null, new ANError(0, null, e.toString()));
        } finally {
            if (response != null) {
                response.close();
            }
            synchronized (RUNNING) {
                RUNNING.remove(this);
            }
        }
    }

    private void save(ResponseBody body) throws IOException {
        new File(dirPath).mkdirs();
        final long total = body.contentLength();
        long done = 0;
        long read;
        BufferedSource source = body.source();
        Sink sink = Okio.sink(new File(dirPath, fileName));
        Buffer buffer = new Buffer();
        try {
            while ((read = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, read);
                done += read;
                if (downloadListener != null) {
                    final long progress = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onProgress(progress, total);
                        }
                    });
                }
            }
        } finally {
            sink.close();
        }
    }

    /**
     * Wraps the multipart body to count the bytes written for the upload listener.
     */
    private RequestBody progressBody(final MultipartBody multipart) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipart.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return multipart.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long done;

                    @Override
                    public void write(Buffer source, long count) throws IOException {
                        super.write(source, count);
                        done += count;
                        if (uploadListener != null) {
                            final long progress = done;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadListener.onProgress(progress, total);
                                }
                            });
                        }
                    }
                });
                multipart.writeTo(counting);
                counting.flush();
            }
        };
    }

    /**
     * Runs r on the main thread unless the request was cancelled by then.
     */
    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }
}
