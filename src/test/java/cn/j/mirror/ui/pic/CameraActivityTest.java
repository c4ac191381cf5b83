/*
 * Tests the custom camera page using Robolectric's camera shadow and a fake MediaStore provider.
 * Before each launch, a back camera at 90 degrees and a front camera at 270 are registered. One
 * test hands the page a JPEG frame, presses upload, and reads back the file saved through the
 * media store to check that it was rotated. The other test walks through the flash and
 * camera-switch buttons. Native graphics mode is used so that bitmaps are really encoded, decoded
 * and measured.
 */
package cn.j.mirror.ui.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.j.mirror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Stands in for MediaStore. Every insert gets id 1, and every query returns one row whose DATA
     * column points at album.jpg in the cache dir. That way the path of the saved image resolves
     * to the same file the test registered as the output stream.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{new File(getContext().getCacheDir(), "album.jpg").getPath()});
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates report one changed row, and deletes report none.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private CameraActivity activity;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera's 90-degree orientation is what turns the saved 40x20 frame into a 20x40
        // image.
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The page is launched only after both camera infos exist, because it already has camera 0
        // open when setup ends.
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    // A back-camera JPEG frame is rotated, saved to the album and its path returned with result 200.
    @Test
    public void uploadReturnsSavedRotatedPhoto() throws IOException {
        // Registering the provider under MediaStore.AUTHORITY routes the page's media-store calls
        // to Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        // Writes to the inserted image's URI (EXTERNAL_CONTENT_URI with id 1) land in
        // cache/album.jpg, the same path that the provider's query reports.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                new FileOutputStream(new File(app.getCacheDir(), "album.jpg")));
        Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The captured frame is set directly on the field instead of taking a picture.
        activity.pictureData = jpeg.toByteArray();
        activity.findViewById(R.id.upload).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Upload finishes the page with result code 200 and the saved path under loadimagepath.
        assertEquals(200, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("loadimagepath");
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(saved);
        // Width and height swap, 40x20 in and 20x40 out, which is a quarter turn.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    // Switching opens the front camera (flash hidden) and back again; flash toggles torch and off.
    @Test
    public void switchAndFlashChangeCamera() {
        TextView flash = (TextView) activity.findViewById(R.id.camera_falsh_text);
        // Camera 0, the back one, is open right after launch.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Two taps from the starting state leave the label on ON, with torch mode set on camera 0.
        // A third tap turns it to OFF.
        flash.performClick();
        flash.performClick();
        assertEquals("ON", flash.getText().toString());
        assertEquals("torch", Camera.open(0).getParameters().getFlashMode());
        flash.performClick();
        assertEquals("OFF", flash.getText().toString());

        View change = activity.findViewById(R.id.changecamera);
        change.performClick();
        // The front camera is id 1. While it is open the flash label is gone, and switching back
        // restores both the camera and the label.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, flash.getVisibility());
        change.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, flash.getVisibility());
    }
}
