package cn.j.mirror.util.fresco;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrescoHelperTest {

    /**
     * A bitmap put in the memory cache keeps no reference open, so clearing the cache releases it;
     * a bitmap read back from the cache is the caller's own and stays usable.
     */
    @Test
    public void cacheReleasesItsBitmapButNotOneReadBack() {
        Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String uri = "file:///sdcard/cached.png";
        assertTrue(FrescoHelper.memoryCache(src, uri));
        // The bitmap is read back before the clear, so the clear has to leave this copy alive.
        Bitmap read = FrescoHelper.getBitmapFromCache(uri);
        Fresco.getImagePipeline().clearMemoryCaches();
        // The cache takes ownership of src. Clearing it recycles src, so a caller must not use src
        // after memoryCache.
        assertTrue(src.isRecycled());
        assertFalse(read.isRecycled());
    }
}
