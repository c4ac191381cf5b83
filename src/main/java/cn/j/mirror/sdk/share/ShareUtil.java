package cn.j.mirror.sdk.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails and their encoding for the share SDKs.
 */
public class ShareUtil {
    /** WeChat refuses thumbData over 32 KB. */
    private static final int THUMB_LIMIT = 32767;

    /**
     * Decodes the file scaled to width x height: with crop it fills the box and the centre is cut
     * out, without crop it fits inside the box keeping its ratio. Null when it can't be decoded.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        return extractThumbNail(path, null, 0, height, width, crop);
    }

    /**
     * As {@link #extractThumbNail(String, int, int, boolean)} for a drawable resource.
     */
    public static Bitmap extractThumbNail(Context context, int resId, int height, int width,
            boolean crop) {
        return extractThumbNail(null, context.getResources(), resId, height, width, crop);
    }

    private static Bitmap decode(String path, Resources res, int resId,
            BitmapFactory.Options options) {
        return path != null ? BitmapFactory.decodeFile(path, options)
                : BitmapFactory.decodeResource(res, resId, options);
    }

    private static Bitmap extractThumbNail(String path, Resources res, int resId, int height,
            int width, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header size and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(path, res, resId, options);
        // An unreadable or missing source leaves the sizes non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Reduction per side, e.g. 4000x3000 into a 400x400 box gives beY 7.5 and beX 10.
        double beY = options.outHeight * 1.0 / height;
        double beX = options.outWidth * 1.0 / width;
        // crop keeps the side that needs the smaller reduction, fitting keeps the larger
        boolean byWidth = crop ? beY > beX : beY < beX;
        // Truncated here and rounded down to a power of two by the decoder, so the decode is never
        // smaller than needed and is scaled after.
        options.inSampleSize = Math.max(1, (int) (byWidth ? beX : beY));
        // Worked from the original size, not the sampled one.
        int newWidth = byWidth ? width : (int) Math.round(options.outWidth / beY);
        int newHeight = byWidth ? (int) Math.round(options.outHeight / beX) : height;
        options.inJustDecodeBounds = false;
        Bitmap bm = decode(path, res, resId, options);
        if (bm == null) {
            return null;
        }
        // The max keeps a very thin image from rounding to a zero side.
        Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, newWidth),
                Math.max(1, newHeight), true);
        // The same object comes back when no scaling was needed; recycling it then would ruin the
        // result.
        if (scaled != bm) {
            bm.recycle();
        }
        if (!crop) {
            return scaled;
        }
        // The min covers rounding that left the scaled side below the box.
        int w = Math.min(width, scaled.getWidth());
        int h = Math.min(height, scaled.getHeight());
        // Offsets centre the cut on both axes.
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2,
                (scaled.getHeight() - h) / 2, w, h);
        if (cropped != scaled) {
            scaled.recycle();
        }
        return cropped;
    }

    /**
     * JPEG bytes of bmp at the given quality; bmp is recycled when needRecycle.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, int quality, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * JPEG bytes of bmp, the quality lowered from 100 until they fit in 32767 bytes.
     */
    public static byte[] bmpTo32767ByteArray(Bitmap bmp, boolean needRecycle) {
        // The source is recycled only at the end because every retry compresses it again.
        byte[] result = bmpToByteArray(bmp, 100, false);
        // Tries 100, 90, ... down to 10; the quality-10 result is returned even if still over the
        // limit.
        for (int quality = 90; result.length > THUMB_LIMIT && quality > 0; quality -= 10) {
            result = bmpToByteArray(bmp, quality, false);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }
}
