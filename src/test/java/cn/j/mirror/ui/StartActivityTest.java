/*
 * Drives the launcher page against a local MirrorServer stub and checks where it goes once its
 * config arrives. In native mode it opens the beauty home page after a one-second delay and caches
 * the update notice. In h5 mode it opens the web page at the host's index. With no network it
 * shows a fallback image, and a tap on that image asks again. One server serves the whole class
 * and each test sets its mode first. The app cache is cleared after each test so that a cached
 * notice cannot carry over into the next one.
 */
package cn.j.mirror.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.TestSupport;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.ui.beauty.BeautyHomeActivity;
import cn.j.mirror.ui.update.VersionUpadte;
import cn.j.mirror.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import stubs.server.MirrorServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static MirrorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once in native mode; each test switches mode with setMode instead of restarting
        // the server.
        server = TestSupport.startServer("native");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void clearCache() {
        // Removes the UPDATE_CONFIG notice and anything else the launcher cached, so each test
        // starts from an empty cache.
        JcnApplication.getAppCache().clear();
    }

    /** Starts the launcher page and waits, without passing the 1 s delay, until the config has come. */
    private StartActivity launch() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The real half-second sleep gives the config request time to return off the main thread.
        // idle then runs only the callbacks that are already due, so a start delayed on the main
        // looper stays pending.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void nativeModeOpensBeautyPageAfterOneSecondAndCachesUpdateNotice() throws Exception {
        server.setMode("native");
        server.setUpdate(1, "http://127.0.0.1/app.apk", "新版本");
        StartActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing has started yet because the looper's clock has not reached the one-second mark.
        assertNull(shadow.peekNextStartedActivity());
        // The notice fetched from the server is expected in the app cache under UPDATE_CONFIG,
        // with the type and text set by setUpdate.
        VersionUpadte notice = (VersionUpadte) JcnApplication.getAppCache().get("UPDATE_CONFIG");
        assertEquals(1, notice.updateType);
        assertEquals("新版本", notice.describe);

        // Advancing the main looper by one second releases the delayed start, and the launcher
        // then finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(BeautyHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5ModeOpensWebPage() throws Exception {
        server.setMode("h5");
        // Type 0 with no URL or text, so no update notice competes with the page start.
        server.setUpdate(0, null, null);
        StartActivity activity = launch();
        // No fixed delay is asserted for h5 mode, so the test idles until any start shows up.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The address travels inside the bundle extra "tb" under the key "tsweburl".
        assertEquals(HttpApi.HOST + "/index.html", next.getBundleExtra("tb").getString("tsweburl"));
    }

    @Test
    public void offlineShowsImageAndTapAsksAgain() throws Exception {
        server.setMode("native");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be put back for the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = launch();
        // Idling past the one-second mark shows that nothing starts while offline, even once the
        // delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ImageView bg = activity.findViewById(R.id.iv_bg);
        // The background is expected to be created from the ltj_ytxx_wwl drawable.
        assertEquals(R.drawable.ltj_ytxx_wwl, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(bg.performClick());
        // After the first tap the image has no click listener left, so the retry can be triggered
        // only once.
        assertFalse(bg.hasOnClickListeners());
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
