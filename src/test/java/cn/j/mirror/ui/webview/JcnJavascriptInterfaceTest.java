/*
 * Tests the JavaScript bridge that WebViewActivity registers on its WebView as app_interface. The
 * bridge is taken from the shadow WebView and called directly, the way page script would call it.
 * The tests check that an album request opens the photo picker and sends the chosen file back to a
 * named callback as Base64, that blur returns a softened image of the same size, and that the
 * title bar can be shown and hidden.
 */
package cn.j.mirror.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import cn.j.mirror.R;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.ui.pic.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JcnJavascriptInterfaceTest {

    private WebViewActivity page;
    private WebView web;

    /**
     * Opens a fresh page on every call through WebViewActivityTest.open and keeps page and web for
     * the assertions.
     */
    private JcnJavascriptInterface bridge() {
        page = WebViewActivityTest.open("标题", HttpApi.HOST + "/index.html");
        web = (WebView) page.findViewById(R.id.activity_webview_web);
        return (JcnJavascriptInterface) shadowOf(web).getJavascriptInterface("app_interface");
    }

    /** Half black, half white: a hard edge down the middle. */
    private static Bitmap edge() {
        // The bitmap is 16x16, black for x from 0 to 7 and white from 8 to 15, so pixel 7 sits
        // right at the edge.
        Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                bm.setPixel(x, y, x < 8 ? Color.BLACK : Color.WHITE);
            }
        }
        return bm;
    }

    /** An album pick for the page comes back to the page's callback as the file's Base64. */
    @Test
    public void albumPhotoReachesPageAsBase64() throws Exception {
        // Passes callback name cb and count 1. The picker is started with request code 102.
        bridge().UploadImgStreamFromAbulm("cb", 1);
        ShadowActivity.IntentForResult req = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(102, req.requestCode);

        File file = new File(page.getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(file);
        edge().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getAbsolutePath());
        // The picker result is code 200 with the path under loadimagepath.
        shadowOf(page).receiveResult(req.intent, 200, new Intent().putStringArrayListExtra("loadimagepath", paths));
        String b64 = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        // The whole file, not a re-encoded bitmap, is expected as NO_WRAP Base64 inside a
        // javascript: call to cb.
        assertEquals("javascript:cb('" + b64 + "')", shadowOf(web).getLastLoadedUrl());
    }

    /** blur returns a decodable image of the same size whose edge is softened. */
    @Test
    public void blurSoftensEdge() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        edge().compress(Bitmap.CompressFormat.PNG, 100, png);
        String in = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Both the input and the output are Base64 with no wrapping.
        String res = bridge().blur(in, 3);
        byte[] bytes = Base64.decode(res, Base64.NO_WRAP);
        Bitmap out = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(16, out.getWidth());
        // Far from the edge, the left side stays near black (red under 40). Pixel 7 takes in white
        // from the right and lands between 60 and 200.
        assertTrue(Color.red(out.getPixel(0, 8)) < 40);
        int nearEdge = Color.red(out.getPixel(7, 8));
        assertTrue("edge pixel " + nearEdge, nearEdge > 60 && nearEdge < 200);
    }

    /** setTitleVisible(1) shows the title bar and 0 hides it. */
    @Test
    public void setTitleVisibleTogglesTitle() {
        JcnJavascriptInterface js = bridge();
        View title = page.findViewById(R.id.home_title);
        // 1 makes the home_title view VISIBLE and 0 makes it GONE.
        js.setTitleVisible(1);
        assertEquals(View.VISIBLE, title.getVisibility());
        js.setTitleVisible(0);
        assertEquals(View.GONE, title.getVisibility());
    }
}
