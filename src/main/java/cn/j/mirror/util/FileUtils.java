package cn.j.mirror.util;

import com.facebook.common.util.UriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * @return the text after the last '.' of the path, or "" when there is none
     */
    public static String getSuffix(String path) {
        // A null path also yields "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot in a folder name counts: "a.b/c" gives "b/c".
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public static long getFileSizeWithLocalPath(String path) {
        return getFileSize(new File(path));
    }

    /**
     * @return the file's length, 0 when it does not exist
     */
    public static long getFileSize(File file) {
        // A directory's length is unspecified, not the sum of its contents.
        return file != null && file.exists() ? file.length() : 0;
    }

    /** Deletes the file, ignoring any failure. */
    public static void deleteQuietly(File file) {
        try {
            if (file != null) {
                // The result of delete is ignored; a false return goes unreported.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end and 0 only for an empty buffer, so > 0 ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The nested finally blocks close both streams even when opening dest or writing
                // fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A "res:///id" URI, Fresco's way to load a drawable resource.
     */
    public static String buildDrawableUri(int resId) {
        return UriUtil.LOCAL_RESOURCE_SCHEME + ":///" + resId;
    }
}
