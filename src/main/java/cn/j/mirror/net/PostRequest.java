/*
 * Volley request for POST or other methods that sends a string map as form parameters along with
 * the given headers. Volley reads getParams and getHeaders when it builds the call, runs
 * parseNetworkResponse on its worker thread, and passes a successful result to deliverResponse,
 * which calls the success listener. The response body is decoded as text and mapped with Gson into
 * the class passed in. Charset and JSON syntax failures come back as a ParseError for the error
 * listener instead.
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
 * Post请求简单封装
 *
 */

public class PostRequest<T> extends Request<T> {

    private final String TAG = getClass().getSimpleName();

    private final Gson mGson;
    private final Response.Listener<T> mListener;   //成功响应接口

    private Class<T> mClass;    //用于Gson映射生成实体的类类型
    private Map<String, String> mHeaders;   //用于传递header，比如userid、token、version...
    private Map<String, String> mMap;   //用于传递put\post方法需要传递的参数

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param method        请求类型
     * @param url           url
     * @param params        post参数
     * @param cls           封装实类
     * @param header        请求header
     * @param listener      成功处理事件
     * @param errorListener 错误处理事件
     */
    public PostRequest(int method, String url, Map<String, String> params, Class<T> cls, Map<String, String> header,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mGson = new Gson();
        this.mHeaders = header;
        this.mListener = listener;
        this.mClass = cls;
        this.mMap = params;
        // A null header argument becomes an empty map, so getHeaders returns this map instead of
        // the base class headers.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        // Each new request gets its own 15000 ms, zero-retry policy until NetUtil replaces it.
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    /**
     * The retry policy set after delegation has the same settings as the one the main constructor
     * already installed.
     */
    public PostRequest(String url, Map<String, String> params, Class<T> cls, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, cls, null, listener, errorListener);
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    public PostRequest(String url, Map<String, String> params, Class<T> cls, Map<String, String> header, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, cls, header, listener, errorListener);
        setRetryPolicy(RequestManager.getRetryPolicyInstance());
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the request body; a null or empty map yields no body.
        return mMap;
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
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // With no charset in Content-Type, the body is read as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            LogUtil.d("url:", this.getUrl());
            LogUtil.d("method:", this.getMethod() + "");
            LogUtil.d("response:", json);
            // An empty body makes Gson return null, which still reaches the listener as a success.
            // The cache entry comes from the response headers.
            result = Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Other runtime exceptions from Gson are not caught here.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

}
