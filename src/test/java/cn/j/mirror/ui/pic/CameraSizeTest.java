/*
 * Checks how CameraSize chooses a picture size and a matching preview size from lists of camera
 * sizes and two target values. The size lists are built by a helper from width-height pairs.
 */
package cn.j.mirror.ui.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeTest {

    private final Camera camera = Camera.open();

    /**
     * Reads the varargs two at a time, as width and then height.
     */
    private List<Camera.Size> sizes(int... wh) {
        List<Camera.Size> list = new ArrayList<Camera.Size>();
        for (int i = 0; i < wh.length; i += 2) {
            list.add(camera.new Size(wh[i], wh[i + 1]));
        }
        return list;
    }

    // The picture nearest the height among those with a same-ratio preview, then that ratio's nearest preview.
    @Test
    public void picksSameRatioSizesNearestTheHeights() {
        CameraSize cs = new CameraSize();
        List<Camera.Size> preview = sizes(1280, 720, 960, 540, 640, 480);
        List<Camera.Size> picked = cs.getCameraSize(preview, sizes(1000, 1000, 1600, 1200, 1920, 1080, 1280, 720), 1000, 600);
        // The targets are 1000 and 600. 1000x1000 has no 1:1 preview. Of the rest, 1920x1080 (80
        // from 1000) beats 1600x1200 (200) and 1280x720 (280). Of its 16:9 previews, 960x540 (60
        // from 600) beats 1280x720 (120). The list holds the picture first and then the preview.
        assertEquals(Arrays.asList(camera.new Size(1920, 1080), camera.new Size(960, 540)), picked);

        // The result is null when no picture shares a ratio with any preview, and also when the
        // preview list is empty.
        assertNull(cs.getCameraSize(sizes(1280, 720), sizes(1600, 1200, 1000, 1000), 1000, 600));
        assertNull(cs.getCameraSize(new ArrayList<Camera.Size>(), sizes(1600, 1200), 1000, 600));
    }
}
