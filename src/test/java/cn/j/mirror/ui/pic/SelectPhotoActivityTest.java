/*
 * Tests the photo picker against a fake MediaStore provider that lists five files made in the
 * cache dir: a camera photo with a thumbnail, a PNG, a JPEG, a GIF just over 1 MB, and an empty
 * file. Before each test the files are recreated and the provider is registered. The activity
 * starts with a maxCount extra that chooses single or multi pick. Grid cells are built directly
 * from the grid's adapter and clicked, and results are read from the activity's shadow.
 */
package cn.j.mirror.ui.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.j.mirror.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
    /**
     * These paths are static so that MediaProvider, which Robolectric creates itself, can read the
     * files that setUp made.
     */
    private static String camera;
    private static String png;
    private static String jpg;
    private static String gif;
    private static String thumb;
    private static String empty;

    /** MediaStore's "media" provider: the images, and one thumbnail for the camera photo. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The thumbnail query gets one row that maps image id 3, the camera photo, to the
            // thumb file. Every other query gets the image rows.
            if (uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
                MatrixCursor thumbs = new MatrixCursor(new String[] {"_id", "image_id", "_data"});
                thumbs.addRow(new Object[] {9, 3, thumb});
                return thumbs;
            }
            MatrixCursor images = new MatrixCursor(new String[] {"_data", "_id"});
            // Rows come in this order with ids 1 to 5, so the camera photo has id 3, matching the
            // thumbnail row.
            String[] paths = {png, empty, camera, jpg, gif};
            for (int i = 0; i < paths.length; i++) {
                images.addRow(new Object[] {paths[i], i + 1});
            }
            return images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates a file of exactly size bytes under the cache dir, making its parent folders, and
     * returns its path. setLength sizes the file without writing any content.
     */
    private static String file(String path, long size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        f.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        out.setLength(size);
        out.close();
        return f.getPath();
    }

    @Before
    public void setUp() throws Exception {
        camera = file("DCIM/Camera/a.jpg", 10);
        thumb = file("thumbs/a.jpg", 10);
        png = file("Pictures/b.png", 10);
        jpg = file("Pictures/c.jpg", 10);
        // One byte over 1024*1024, so just past a 1 MB limit.
        gif = file("Pictures/d.gif", 1024 * 1024 + 1);
        // A zero-length file; the grid count of four shows that it is left out.
        empty = file("Pictures/empty.jpg", 0);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static SelectPhotoActivity start(int maxCount) {
        Intent intent = new Intent().putExtra("maxCount", maxCount);
        return Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh cell view for the position from the grid's adapter and returns its child with
     * the given id, so clicks reach the adapter's listeners without any layout pass.
     */
    private static View cell(SelectPhotoActivity activity, int position, int id) {
        GridView grid = (GridView) activity.findViewById(R.id.photogridview);
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    // Media rows group under "全部图片" and their folders, the camera folder first; a folder's row shows its photos.
    @Test
    public void groupsImagesByFolder() {
        SelectPhotoActivity activity = start(9);
        GridView grid = (GridView) activity.findViewById(R.id.photogridview);
        // Four of the five rows show, in provider order: PNG, camera photo, JPEG, GIF. The empty
        // file is dropped.
        assertEquals(4, grid.getAdapter().getCount());
        SimpleDraweeView shot = (SimpleDraweeView) cell(activity, 1, R.id.photo);
        // Position 1 is the camera photo, and its cell loads the thumbnail file instead of the
        // photo itself.
        assertTrue(shot.getController().toString().contains("file://" + thumb));
        TextView title = (TextView) activity.findViewById(R.id.cameragroup);
        title.performClick();
        // Tapping the title opens a popup whose content is the folder list.
        ListView folders = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, folders.getAdapter().getCount());
        String rows = "";
        for (int i = 0; i < 3; i++) {
            View row = folders.getAdapter().getView(i, null, folders);
            rows += ((TextView) row.findViewById(R.id.groupname)).getText() + ""
                    + ((TextView) row.findViewById(R.id.count)).getText() + ";";
        }
        // Each name is followed by its count in brackets: four in all, one in Camera, three in
        // Pictures, with the camera folder listed before Pictures.
        assertEquals("全部图片(4);Camera(1);Pictures(3);", rows);
        // Choosing row 2 switches the title and the grid to the Pictures folder, whose first item
        // is the PNG.
        folders.performItemClick(null, 2, 2);
        assertEquals("Pictures", title.getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(png, grid.getAdapter().getItem(0));
    }

    // Single pick refuses a GIF over 1 MB and returns a tapped photo's path with result 200.
    @Test
    public void singlePickReturnsPath() {
        SelectPhotoActivity activity = start(1);
        // Position 3 is the GIF over 1 MB. The tap shows the size-limit toast and the page stays
        // open.
        cell(activity, 3, R.id.photo).performClick();
        assertEquals(activity.getString(R.string.alert_file_gif_size_limit, "1"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Position 0, the PNG, is returned as the only path.
        cell(activity, 0, R.id.photo).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(png), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(SelectPhotoActivity.EXTRA_SELECTED_ITEM));
    }

    // Multi pick counts on the confirm button, stops at the max and at a big GIF, and returns the picks.
    @Test
    public void multiPickCountsUpToMax() {
        SelectPhotoActivity activity = start(2);
        Button confirm = (Button) activity.findViewById(R.id.confirm);
        // The confirm button stays disabled until something is checked.
        assertFalse(confirm.isEnabled());
        ((CheckBox) cell(activity, 0, R.id.select)).performClick();
        CheckBox big = (CheckBox) cell(activity, 3, R.id.select);
        // The big GIF is refused: its box stays unchecked and the limit toast appears.
        big.performClick();
        assertFalse(big.isChecked());
        assertEquals(activity.getString(R.string.alert_file_gif_size_limit, "1"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) cell(activity, 1, R.id.select)).performClick();
        // With the PNG and the camera photo checked, the button reads 2.
        assertEquals("确定(2)", confirm.getText().toString());
        CheckBox third = (CheckBox) cell(activity, 2, R.id.select);
        // A third pick at a maximum of 2 is unchecked again, shows post_img_max_count with 2, and
        // leaves the count unchanged.
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals(activity.getString(R.string.post_img_max_count, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2)", confirm.getText().toString());
        confirm.performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        // Paths come back in the order they were checked.
        assertEquals(Arrays.asList(png, camera), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(SelectPhotoActivity.EXTRA_SELECTED_ITEM));
    }
}
