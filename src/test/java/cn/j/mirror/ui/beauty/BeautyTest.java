/*
 * Exercises the beauty flow against a local MirrorServer. The home page asks the photo picker for
 * one image with request code 4, uploads the picked file, and opens the result page with the URL
 * the server returns. Bad picks and a missing network end in toasts instead. The result page is
 * also checked on its own for its square image and its back button. Picker results are faked with
 * intents that carry file paths written into the activity's cache dir.
 */
package cn.j.mirror.ui.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.RelativeLayout;

import cn.j.mirror.R;
import cn.j.mirror.TestSupport;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.ui.pic.SelectPhotoActivity;
import cn.j.mirror.util.DeviceUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.server.MirrorServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {
    private static MirrorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class in native mode and stopped after all tests have run.
        server = TestSupport.startServer("native");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds the picker's result intent. With bytes, they are written to a cache file named "pick"
     * and its path becomes the only entry. With null, the list is empty, which stands for a pick
     * that returned nothing. Every call overwrites the same file.
     */
    private static Intent picked(BeautyHomeActivity home, byte[] bytes) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        if (bytes != null) {
            File file = new File(home.getCacheDir(), "pick");
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            paths.add(file.getPath());
        }
        return new Intent().putStringArrayListExtra(SelectPhotoActivity.EXTRA_SELECTED_ITEM, paths);
    }

    private static void deliver(BeautyHomeActivity home, byte[] bytes) throws Exception {
        // Skips the picker and feeds the result straight into onActivityResult with request code
        // 4, the code the home page uses for its pick request.
        shadowOf(home).callOnActivityResult(4, SelectPhotoActivity.RESULT_OK, picked(home, bytes));
    }

    // A picked photo goes up and the result page opens with the URL the server returned.
    @Test
    public void pickedPhotoOpensResultWithServerUrl() throws Exception {
        final BeautyHomeActivity home = Robolectric.buildActivity(BeautyHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_select_photo).performClick();
        // The request code is peeked before getNextStartedActivity consumes the same start.
        assertEquals(4, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // maxCount 1 limits the picker to a single photo.
        assertEquals(1, pick.getIntExtra("maxCount", 0));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real, decodable 8x8 PNG, unlike the plain-text bytes in the failure test, is expected
        // to get all the way through to the upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // receiveResult pairs the result with the pick intent started above, so it arrives under
        // that request's code.
        shadowOf(home).receiveResult(pick, SelectPhotoActivity.RESULT_OK, picked(home, png.toByteArray()));
        // The upload finishes asynchronously, so the test idles until a start appears. idleUntil
        // reports whether that happened, and that answer is asserted.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeautyResultActivity.class.getName(), next.getComponent().getClassName());
        // The URL is expected to come from the server's /image/ path under HttpApi.HOST.
        assertTrue(next.getStringExtra(BeautyResultActivity.KEY_URL).startsWith(HttpApi.HOST + "/image/"));
    }

    // No image, an empty pick and no network each end in their toast and open nothing.
    @Test
    public void failedPicksShowToasts() throws Exception {
        final BeautyHomeActivity home = Robolectric.buildActivity(BeautyHomeActivity.class).setup().get();
        // Text bytes are not an image. The not_found_face toast arrives asynchronously, so it is
        // awaited rather than read at once.
        deliver(home, "no image".getBytes());
        assertTrue(TestSupport.idleUntil(() -> home.getString(R.string.not_found_face)
                .equals(ShadowToast.getTextOfLatestToast())));
        deliver(home, null);
        // The empty-path result shows its toast straight away, with no idling needed.
        assertEquals(home.getString(R.string.webview_selected_photo_error), ShadowToast.getTextOfLatestToast());
        // With the active network cleared, even a non-empty pick stops at the no_net toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        deliver(home, new byte[] {1});
        assertEquals(home.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // None of the three cases started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // The result page shows the URL in a square as wide as the screen; back finishes it.
    @Test
    public void resultPageShowsUrlInScreenWideSquare() {
        String url = HttpApi.HOST + "/image/1.png";
        BeautyResultActivity result = Robolectric.buildActivity(BeautyResultActivity.class,
                new Intent().putExtra(BeautyResultActivity.KEY_URL, url)).setup().get();
        SimpleDraweeView img = (SimpleDraweeView) result.findViewById(R.id.iv_result);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // Width and height both equal DeviceUtil.getWidth(), so the image is a square as wide as
        // the screen.
        assertEquals(DeviceUtil.getWidth(), lp.width);
        assertEquals(DeviceUtil.getWidth(), lp.height);
        // The drawee controller's string form is used to see which URL it was given.
        assertTrue(img.getController().toString().contains(url));
        result.findViewById(R.id.iv_back).performClick();
        assertTrue(result.isFinishing());
    }
}
