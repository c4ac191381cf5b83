package cn.j.mirror.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The folder dir under external storage, made if missing; under the app's cache folder instead
     * when external storage is unmounted or the folder can't be made there.
     */
    public static File getOwnCacheDirectory2(Context context, String dir) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // An existing directory is used as it is. The fallback happens only when storage is
        // unmounted or mkdirs fails.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (!folder.isDirectory() && !folder.mkdirs())) {
            folder = new File(context.getCacheDir(), dir);
            // The folder is returned whether or not this mkdirs succeeds.
            folder.mkdirs();
        }
        return folder;
    }
}
