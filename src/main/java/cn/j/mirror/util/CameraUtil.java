package cn.j.mirror.util;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

public class CameraUtil {

    /**
     * The preview display orientation for the camera under the activity's current rotation.
     *
     * @param cameraType 0 back, 1 front (front previews are mirrored)
     */
    @SuppressWarnings("deprecation")
    public static int getAngel(int cameraType, Activity activity, Camera.CameraInfo info) {
        int degrees = 0;
        // ROTATION_0, like any unlisted value, leaves 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (cameraType == 1) {
            // Front: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back: orientation 90 at rotation 90 gives 0; adding 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public static boolean isSdcardAvialable() {
        // Only a read-write mount counts; read-only media give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
