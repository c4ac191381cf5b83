package cn.j.mirror.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Image file helpers: paths from URIs, decoding, saving, rotating and mirroring.
 */
public class ImgUtil {

    /**
     * The file path behind a file or content URI (media documents included), or null if unknown.
     */
    public static String getPath(Context context, Uri uri) {
        // A file URI's path is the file path; any other non-content scheme returns its path part
        // unchanged.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // the document id is "type:id" of a MediaStore row
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // parseLong throws on a non-numeric id.
            uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(id));
        }
        return getFilePathByContentResolver(context, uri);
    }

    /**
     * The DATA column of the content URI's row, or null.
     */
    public static String getFilePathByContentResolver(Context context, Uri uri) {
        // A null cursor means the provider is unknown or failed.
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // The DATA value itself can be null for rows without a file.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The image file's bytes, as uploaded; null for an empty path, a missing file or a read error.
     */
    public static byte[] getBMbyteFromPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(path));
            try {
                // readFully throws if the file shrinks after its length was taken, which ends as
                // null.
                byte[] bytes = new byte[(int) new File(path).length()];
                in.readFully(bytes);
                return bytes;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the image, halving its size while it stays at least as wide as the screen.
     */
    public static Bitmap getScaledBM(String path) {
        ImageSize size = getImageSize(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // E.g. 4000 wide on a 1080 screen: 2000 >= 1080 doubles to 2, 1000 < 1080 stops, so a
        // 2000-wide decode; an unreadable file (-1) never loops.
        while (size.getWidth() / (opts.inSampleSize * 2) >= DeviceUtil.getWidth()) {
            opts.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Writes the bitmap to path: PNG when the path ends with ".png", JPEG otherwise.
     */
    public static void saveBitmap(Bitmap bm, String path) throws IOException {
        // Quality is ignored for PNG, which is lossless.
        save(bm, path, 100);
    }

    /**
     * Saves the bitmap to a new file under dir (see getFileByTimemillis) and returns its path.
     */
    public static String saveBitmap(Bitmap bm, String url, String dir, boolean png, int index) throws IOException {
        String path = getFileByTimemillis(url, dir, png, index);
        save(bm, path, 100);
        return path;
    }

    /**
     * As saveBitmap, but JPEGs are compressed harder to keep the shared file small.
     */
    public static String saveShareBitmap(Bitmap bm, String url, String dir, boolean png, int index) throws IOException {
        String path = getFileByTimemillis(url, dir, png, index);
        save(bm, path, 85);
        return path;
    }

    private static void save(Bitmap bm, String path, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // The test is on the whole path and case-sensitive, so ".PNG" is written as JPEG.
            if (!bm.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                // A false result can leave an empty or partial file at path.
                throw new IOException("compress failed: " + path);
            }
        } finally {
            // Closed even when compress throws.
            out.close();
        }
    }

    /**
     * A new file path in the folder dir (StorageUtils.getOwnCacheDirectory2), named by the current
     * time, plus "_index" when index > 0. The suffix is the url's image suffix if it has one, else
     * png or jpg as asked.
     */
    public static String getFileByTimemillis(String url, String dir, boolean png, int index) {
        File folder = StorageUtils.getOwnCacheDirectory2(JcnApplication.getAppContext(), dir);
        // getPath drops the query, so "a.png?x=1" still gives png.
        String suffix = TextUtils.isEmpty(url) ? "" : FileUtils.getSuffix(Uri.parse(url).getPath()).toLowerCase();
        // gif, webp and bmp only name the file; save still writes JPEG for them, since only ".png"
        // selects PNG.
        if (!suffix.matches("jpe?g|png|gif|webp|bmp")) {
            suffix = png ? "png" : "jpg";
        }
        // E.g. "<millis>_2.jpg"; the same millisecond, index and suffix names the same file.
        return new File(folder, System.currentTimeMillis() + (index > 0 ? "_" + index : "") + "." + suffix).getAbsolutePath();
    }

    /**
     * The bitmap turned clockwise by degrees; the source is recycled when a new one is made.
     */
    public static Bitmap getRotateBitmap(Bitmap bm, int degrees) {
        // Multiples of 360, negatives included, return the source as is, not recycled.
        if (degrees % 360 == 0) {
            return bm;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return transform(bm, m);
    }

    /**
     * The bitmap mirrored, left-right for flag 0, upside-down otherwise; the source is recycled.
     */
    public static Bitmap reverseBitmap(Bitmap bm, int flag) {
        Matrix m = new Matrix();
        // flag 0 negates x; any other value negates y.
        m.postScale(flag == 0 ? -1 : 1, flag == 0 ? 1 : -1);
        return transform(bm, m);
    }

    private static Bitmap transform(Bitmap bm, Matrix m) {
        // The source itself comes back only for an unchanged immutable bitmap, hence the check
        // before recycling.
        Bitmap result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        if (result != bm) {
            bm.recycle();
        }
        return result;
    }

    public static void recycleBitmap(Bitmap bm) {
        // Null or an already recycled bitmap is left alone, so a second call does nothing.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * The drawable resource cropped and scaled to w x h.
     */
    public static Bitmap getImageThumbnail(int resId, int w, int h) {
        Bitmap bm = BitmapFactory.decodeResource(JcnApplication.getAppContext().getResources(), resId);
        // Centre-cropped to w x h; the full decode is recycled.
        return ThumbnailUtils.extractThumbnail(bm, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The image file's size read from its header, without decoding the pixels.
     */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Returns null in this mode; only the out fields are read.
        BitmapFactory.decodeFile(path, opts);
        return new ImageSize(opts.outWidth, opts.outHeight);
    }

    /**
     * Puts a ".nomedia" file in the folder so the gallery skips it.
     */
    public static void createNoMedia(String dirPath) {
        File noMedia = new File(dirPath, ".nomedia");
        try {
            // The parent is dirPath itself, created if missing; an existing .nomedia is left
            // untouched.
            noMedia.getParentFile().mkdirs();
            noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
