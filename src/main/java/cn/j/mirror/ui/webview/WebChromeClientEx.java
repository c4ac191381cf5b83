/*
 * Makes a WebView page able to call into WebViewEx. While a page loads, it asks WebViewEx to
 * inject the JavaScript interface once progress passes 25. It answers JavaScript prompt() calls
 * with WebViewEx's result instead of showing a dialog.
 */
package cn.j.mirror.ui.webview;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 需要继承这个类去设置ChromeClient
 */
public class WebChromeClientEx extends WebChromeClient {
    private final String TAG = "InjectedChromeClient";
    private boolean mIsInjectedJS;

    public WebChromeClientEx() {
        super();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // 进度不超过25时重置注入标记，超过后每次页面载入只注入一次JS
        if (view instanceof WebViewEx) {
            // Example: reports of 10, 30, 60 and 100 reset the flag at 10, inject at 30 and skip
            // 60 and 100. If a load never reports 25 or less, the flag stays set and that page
            // gets no injection.
            if (progress <= 25) {
                mIsInjectedJS = false;
            } else {
                if (!mIsInjectedJS) {
                    // 保证只注入一次
                    ((WebViewEx) view).injectJsInteface();
                    mIsInjectedJS = true;
                    Log.d(TAG, " inject js interface completely on progress "
                            + progress);
                }
            }
        }

        // The base class is notified after the injection step.
        super.onProgressChanged(view, progress);
    }

    /**
     * 由 WebViewEx 处理 prompt 消息并直接返回结果，不显示系统的对话框
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        boolean isSuccess = false;
        if (view instanceof WebViewEx) {
            // The prompt text goes to hanldleJs, and its result becomes the return value of
            // prompt() in the page; views that are not WebViewEx get the default prompt behavior.
            result.confirm(((WebViewEx) view).hanldleJs(message));
            isSuccess = true;
        } else {
            isSuccess = super.onJsPrompt(view, url, message, defaultValue,
                    result);
        }

        return isSuccess;
    }
}
