package cn.j.mirror.util;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

/**
 * Blurs an ARGB_8888 bitmap in place with a box blur done in Java. The pixels are read and written
 * through copyPixelsToBuffer/copyPixelsFromBuffer, so a decoded (immutable) bitmap works too.
 */
public class NativeBlurProcess {

    public void blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = (int) radius;
        if (r < 1) {
            return;
        }
        // Heap buffer of one int per pixel, so array() returns the backing array that
        // copyPixelsToBuffer filled.
        IntBuffer buf = IntBuffer.allocate(w * h);
        bitmap.copyPixelsToBuffer(buf);
        int[] pix = buf.array();
        int[] tmp = new int[pix.length];
        // Pass one reads pix into tmp. Every channel of every tmp pixel is written once, so tmp
        // needs no clearing.
        pass(pix, tmp, w, h, r, 1, w); // rows
        // Columns are lines of h pixels w apart, each starting one pixel after the last, and are
        // written back into pix.
        pass(tmp, pix, h, w, r, w, 1); // columns
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pix));
    }

    /**
     * One box pass over lines of len pixels that lie step apart, each line starting stride after
     * the last; each of the four 8-bit channels is averaged over 2r+1 pixels, edges repeated.
     */
    private static void pass(int[] src, int[] dst, int len, int lines, int r, int step, int stride) {
        // For example, r=2 gives div=5. Channel sums are divided with truncation, so 3+4+4+4+4=19
        // gives 3.
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            // The four bytes are handled alike, so the byte order copyPixelsToBuffer uses does not
            // matter.
            for (int shift = 0; shift < 32; shift += 8) {
                int sum = 0;
                // This is the window for i=0. With r=1 it takes pixels 0, 0 and 1, so the edge
                // pixel counts twice.
                for (int i = -r; i <= r; i++) {
                    sum += channel(src, base, step, clamp(i, len), shift);
                }
                for (int i = 0; i < len; i++) {
                    int at = base + i * step;
                    dst[at] = (dst[at] & ~(0xff << shift)) | ((sum / div) << shift);
                    // This slides the window to i+1 by adding pixel i+r+1 and dropping i-r, both
                    // clamped into the line.
                    sum += channel(src, base, step, clamp(i + r + 1, len), shift)
                            - channel(src, base, step, clamp(i - r, len), shift);
                }
            }
        }
    }

    private static int channel(int[] src, int base, int step, int i, int shift) {
        return (src[base + i * step] >>> shift) & 0xff;
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
