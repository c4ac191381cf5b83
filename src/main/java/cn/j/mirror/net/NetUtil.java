/*
 * Helpers that build a Host header map and queue Volley requests through RequestManager, first
 * replacing the request's retry policy when one is given.
 */
package cn.j.mirror.net;

import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 一些网络的工具，包括添加处理Host的Header，处理重复流程的提交方法
 *
 */

public class NetUtil {

    /**
     * The map holds only the Host entry, which HurlStackEx reads back for HTTPS hostname
     * verification.
     */
    public static Map<String, String> getHostHeader(String host) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Host", host);
        return headers;
    }

    /**
     * 提交普通请求
     */
    public static void submitRequest(@NonNull Request<?> request, Object tag) {
        submitRequest(request, 0, tag);
    }

    /**
     * 提交请求，重试次数
     */
    public static void submitRequest(@NonNull Request<?> request, int retrycount, Object tag) {
        // A count of zero or less passes a null policy, so the request keeps its own. A count of 2
        // gives the Volley default timeout with two retries.
        submitRequest(request, retrycount > 0 ? RequestManager.createVolleyRetryPolicy(retrycount) : null, tag);
    }

    /**
     * 提交请求，重试次数 指定retryPolicy
     */
    public static void submitRequest(@NonNull Request<?> request, DefaultRetryPolicy retryPolicy, Object tag) {
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        RequestManager.addRequest(request, tag);
    }

}
