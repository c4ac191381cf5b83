package cn.j.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.j.mirror.config.HttpApi;
import cn.j.mirror.ui.webview.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.MirrorServer;

/**
 * Shared by the tests: the stand-in server on the port that mirror.host names, and waiting on the
 * paused main looper, where Volley and the network stubs deliver their results.
 */
public final class TestSupport {

    /**
     * Set with -Dtest.port, and it must be the port that mirror.host names, since the app's URLs
     * come from HttpApi.HOST.
     */
    public static final int PORT = Integer.getInteger("test.port", 18080);

    private TestSupport() {
    }

    public static MirrorServer startServer(String mode) throws IOException {
        return MirrorServer.start(PORT, mode, 0, null, null);
    }

    /**
     * Idles the main looper in 50 ms steps until done holds, for at most 10 s of real time; returns
     * whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds: 10 s of looper time and 4 s of real sleep, which lets background
        // threads answer.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checked once more, so a condition met in the last round still returns true.
        return done.getAsBoolean();
    }

    /**
     * Opens the web page on HOST/index.html with the bundle a route gives it.
     */
    public static WebViewActivity openWebPage() {
        Bundle bundle = new Bundle();
        // Keys as a route's bundle uses them: the URL under "tsweburl", the bundle under "tb".
        bundle.putString("tsweburl", HttpApi.HOST + "/index.html");
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("tb", bundle)).setup().get();
    }

    /**
     * Makes another app, such as QQ or Weibo, count as installed.
     */
    public static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Later package queries in the same test see pkg as installed. Robolectric resets this
        // between tests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
