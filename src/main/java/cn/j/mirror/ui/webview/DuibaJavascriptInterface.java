/*
 * JavaScript bridge for a WebView page, keeping the WebView and the Activity it was created with.
 */
package cn.j.mirror.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 兑吧积分商城
 */
public class DuibaJavascriptInterface extends JsInterfaceEx {
    private WebView mWebView;
    private Activity mContext;
    public static final int REQ_DUIBA_LOGIN = 107;

    public DuibaJavascriptInterface(WebView mWebView, Activity mContext) {
        this.mWebView = mWebView;
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void localRefresh(String params) {
    }

    @JavascriptInterface
    public void copyCode(String params) {
    }
}
