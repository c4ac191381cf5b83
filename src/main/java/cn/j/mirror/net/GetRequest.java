/*
 * Wraps a Volley request that sends the stored headers, decodes the response body as text and maps
 * it with Gson into the class given at construction, then hands that object to the success
 * listener. Volley runs parseNetworkResponse on its worker thread and later passes a successful
 * result to deliverResponse. A charset or JSON syntax failure becomes a ParseError for the error
 * listener instead. Each constructor leaves the request with a non-null header map and a fresh
 * retry policy from RequestManager.
 */
package cn.j.mirror.net;

import cn.j.mirror.util.LogUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET请求简单封装
 *
 */
public class GetRequest<T> extends Request<T> {
    private final String TAG = getClass().getSimpleName();
    private final Gson mGson;
    private final Response.Listener<T> mListener;

    private Class<T> mClass;//用于Gson解析生成类
    private Map<String, String> mHeaders;//用于接收添加header处理类

    public GetRequest(int method, String url, Class<T> object, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mGson = new Gson();
        this.mClass = object;
        this.mHeaders = headers;
        this.mListener = listener;
        // A null header argument becomes an empty map, so getHeaders returns this map rather than
        // the base class headers.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        // Every request starts with its own 15000 ms, zero-retry policy; NetUtil.submitRequest
        // may replace it before queueing.
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    public GetRequest(String url, Class<T> object, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, object, null, listener, errorListener);
        // Sets a policy like the one the delegated constructor already set, so the result is
        // unchanged.
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    public GetRequest(String url, Class<T> object, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, object, headers, listener, errorListener);
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        com.android.volley.Response<T> result;
        try {
            // Decodes with the charset from Content-Type, UTF-8 when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            LogUtil.d("url:", this.getUrl());
            LogUtil.d("method:", this.getMethod() + "");
            LogUtil.d("response:", json);
            // The parsed object and the cache entry built from the response headers go into one
            // success result. An empty body makes Gson return null, which is still delivered to
            // the listener as a success.
            result = com.android.volley.Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only these two exceptions become a ParseError; any other runtime exception from Gson
            // is not caught here.
            result = com.android.volley.Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = com.android.volley.Response.error(new ParseError(e));
        }
        return result;
    }

}
