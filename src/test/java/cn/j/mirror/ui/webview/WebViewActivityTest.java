package cn.j.mirror.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.j.mirror.R;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.util.JcnPageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = HttpApi.HOST + "/index.html";

    /**
     * Builds the page from the router's own intent rather than one made by hand, so the extras
     * that toWebViewActivity writes are exercised too; the host activity only serves as the
     * context the router starts from.
     */
    static WebViewActivity open(String title, String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JcnPageRouter.getRouter().toWebViewActivity(from, title, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Must run before open() when the page is to start offline, since offlineLayoutRetriesOnTap
     * expects the offline layout straight after setup; the last argument of newInstance sets
     * whether the network counts as connected.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    /**
     * The router's URL and title load, with no plain HTTP content inside HTTPS pages, and the more
     * menu's copy link puts the URL on the clipboard.
     */
    @Test
    public void loadsRoutedPageAndCopiesLink() {
        WebViewActivity page = open("标题", URL);
        WebView web = (WebView) page.findViewById(R.id.activity_webview_web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("标题", ((TextView) page.findViewById(R.id.common_title_txt)).getText().toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The right-hand title text opens the more menu as a dialog, which ShadowDialog hands back
        // as the latest dialog shown.
        page.findViewById(R.id.common_title_right_layout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_copylink).performClick();
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Offline the page shows the offline layout; a tap once online loads the URL. */
    @Test
    public void offlineLayoutRetriesOnTap() {
        setOnline(false);
        WebViewActivity page = open("标题", URL);
        WebView web = (WebView) page.findViewById(R.id.activity_webview_web);
        View offline = page.findViewById(R.id.webview_layout_net_unavailable);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // Nothing is loaded while offline, so the load checked after the tap can only come from
        // the retry.
        assertNull(shadowOf(web).getLastLoadedUrl());

        setOnline(true);
        offline.performClick();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    /** A jcnhers:// link followed in the page goes out as ACTION_VIEW and closes the page. */
    @Test
    public void appLinkLeavesPage() {
        WebViewActivity page = open("标题", URL);
        WebView web = (WebView) page.findViewById(R.id.activity_webview_web);
        // A true result from shouldOverrideUrlLoading means the WebView does not load the link
        // itself; the page passes it on as an intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jcnhers://topic?id=7"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("jcnhers://topic?id=7", out.getDataString());
        assertTrue(page.isFinishing());
    }
}
