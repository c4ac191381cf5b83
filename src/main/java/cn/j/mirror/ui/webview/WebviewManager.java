/*
 * Provides the shared setup for the app's WebViews: initWebview configures settings, cookies and
 * user agent, registers a JavaScript bridge object and sends downloads to outside apps. WebFrom
 * holds int codes naming where a web page was opened from, and two string constants sit beside it.
 */
package cn.j.mirror.ui.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.j.mirror.util.DeviceUtil;

public class WebviewManager {
    /**
     * usage : WebviewManager.WebFrom.TYPE_FROM_NORMAL
     *
     */
    public static class WebFrom {
        public static final int TYPE_FROM_NORMAL = 0x03;
        public static final int TYPE_FROM_SHOP_HOME = 0x02;
        public static final int TYPE_FROM_DRESSING_THEME = 0x04;
        public static final int TYPE_FROM_DRESSING_CHANGEFACE = 0x05;
        public static final int TYPE_FROM_FEED = 0x06;//社区动态
        public static final int TYPE_FROM_PERMISSION = 0x07;//使用须知
        public static final int TYPE_FROM_BUILD_GROUP = 0x08;//建群表单
        public static final int TYPE_FROM_POST_LINK = 0x09;
        public static final int TYPE_FROM_PLUGIN = 0x0a;
        public static final int TYPE_FROM_MY = 0x0b;//个人中心头部轮播
        public static final int TYPE_FROM_FLOWER = 0x0c;//我的花花
        public static final int TYPE_FROM_GROUP_CTRIBTR_RANK = 0x0d;//鲜花榜
        public static final int TYPE_FROM_PROFILE_EDIT = 0x0e;//资料修改界面
        public static final int TYPE_FROM_SPLASH_AD = 0x0f;//闪屏中的广告位
        public static final int TYPE_FROM_FORGET_PWD = 0x10;//忘记密码
        public static final int TYPE_FROM_MAKE_ALBUM = 0x11;//做相册模板
        public static final int TYPE_FROM_POST_DETAIL_LINK = 0x12;//社区详情
        private static final int DEFAULT = 1;
    }

    public WebviewManager() {
    }

    @SuppressLint("JavascriptInterface")
    public static void initWebview(WebView webView, Object jsobject) {
        // 设置支持js
        WebSettings webSettings = webView.getSettings();
        // Passing true also drops disk cache files, so pages opened through here fetch their
        // resources again.
        webView.clearCache(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);
        // Scripts may open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage lets pages keep localStorage data.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The WebView stores neither passwords nor form data.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The application context makes the cache path independent of the activity.
        String cacheDirPath = webView.getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabaseEnabled(true);
        // Wide viewport together with overview mode fits wide pages to the screen width.
        webSettings.setUseWideViewPort(true);//太大调整适应手机
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Available from Lollipop; https pages then never load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        // The default agent is kept and extended, or a fixed mobile agent is used when it is
        // empty, giving '<agent> v/<version name> app/mirror'.
        String userA = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(userA)) {
            userA = "Mozilla/5.0 (Linux; U; Android 5.0; zh-cn; Nexus One Build/FRF91) "
                    + "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        }

        userA += " v/" + DeviceUtil.getVersionName();
        userA+=" app/mirror";
        webSettings.setUserAgentString(userA);
        // Page scripts reach the bridge object as window.app_interface; from API 17 only methods
        // annotated with @JavascriptInterface are callable.
        webView.addJavascriptInterface(jsobject, "app_interface");
        // Downloads are not handled in the app: the URL goes to whatever app handles ACTION_VIEW,
        // and only a stack trace is printed if none exists.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url); //指定网址
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); //指定Action
                    webView.getContext().startActivity(intent); //启动浏览器
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static final String URL_XHC = "xiaohongchun";

    /**
     * A MIME pattern that matches any image type.
     */
    public static final String TYPE_MULTIPART = "image/*";

}
