/*
 * Sets up the Fresco image pipeline with an OkHttp network layer, an external-storage disk cache
 * and a heap-sized bitmap memory cache, and wraps recurring ways of loading images into drawee
 * views. init must run before any other method, because every loader reaches the pipeline through
 * Fresco's static entry points. Fresco registers its trimmable caches through the registry built
 * in init, which fills memoryCaches, and onTrimMemory later walks that same list to trim them.
 * Most loaders follow one path: take the url (an empty one is replaced by DEFAULT_PATH or makes
 * the call return early), build an ImageRequest, wrap it in a controller that often reuses the
 * view's old one, and set it on the view. imgLoadState pauses and resumes the whole shared
 * pipeline from list scroll states.
 */
package cn.j.mirror.util.fresco;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.LogUtil;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Used as a lazily created singleton for the instance methods init, onTrimMemory and imgLoadState;
 * every other method is static and works on Fresco's global pipeline.
 */
public class FrescoHelper extends FrescoHelperBase {

    /**
     * Log tag taken from the runtime class name, used by onTrimMemory.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static FrescoHelper frescoHelper;
    /**
     * Byte limits handed to the disk cache: 100 MB normally, shrinking to 60 MB and then 20 MB
     * when the device reports low and very low free space.
     */
    private final static int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    private final static int MAX_DISK_CACHE_LOW_SIZE = 60 * 1024 * 1024;
    private final static int MAX_DISK_CACHE_VERYLOW_SIZE = 20 * 1024 * 1024;
    /**
     * Substituted for an empty url by the setImageURI overloads and setImageURIGifList, so the
     * view still gets a fresh request instead of keeping what it showed before.
     */
    public static final String DEFAULT_PATH = "http://127.0.0.1/default.png";

    private FrescoHelper() {
    }

    public static FrescoHelper getInstance() {
        if (frescoHelper == null) {
            frescoHelper = new FrescoHelper();
        }
        return frescoHelper;
    }

    /**
     * Must run once, before any view loads an image; Fresco.initialize at the end installs the
     * config that every static helper here reaches through Fresco.getImagePipeline or
     * Fresco.newDraweeControllerBuilder.
     */
    public void init(Context mContext) {
        // The disk cache goes into a "cache" folder under a "hers" directory on external storage,
        // outside the app's private files; mkdirs runs only when that directory is missing.
        File sdcardDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File rootPath = new File(sdcardDir, "hers");
        if (!rootPath.exists()) rootPath.mkdirs();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext).setBaseDirectoryPath(rootPath)
                .setBaseDirectoryName("cache").setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE).build();

        // Fresco asks this supplier for the bitmap memory cache limits; getMaxCacheSize below
        // shows how the byte cap follows the heap size.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new MemoryCacheParamsSupplier(mContext);

        // Collects every cache Fresco registers into memoryCaches, which is how onTrimMemory can
        // reach them; without this registry the trim calls would have nothing to act on.
        MemoryTrimmableRegistry mFrescoMemoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                // memoryCaches is an instance field set up at construction, so it already exists
                // here even though it is declared after init.
                if (memoryCaches != null) memoryCaches.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                if (memoryCaches != null) memoryCaches.remove(trimmable);
            }
        };

        // Downsampling lets the decoder honour the ResizeOptions that several loaders below
        // attach; the disk config, memory supplier and trimmable registry built above are all
        // wired in here.
        ImagePipelineConfig imagePipelineConfig = OkHttpImagePipelineConfigFactory.newBuilder(mContext, new OkHttpClient()) // 使用OkhttpClient替换网路层。
                .setDownsampleEnabled(true).setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMemoryTrimmableRegistry(mFrescoMemoryTrimmableRegistry).build();
        Fresco.initialize(mContext, imagePipelineConfig);
    }

    /**
     * Shared between the registry in init, which adds and removes entries, and onTrimMemory, which
     * iterates over it.
     */
    ArrayList<MemoryTrimmable> memoryCaches = new ArrayList<>();

    /**
     * Meant to be forwarded from the Android trim callback; maps the level to a Fresco trim type
     * and applies it to each registered cache.
     */
    public void onTrimMemory(int level) {
        if (memoryCaches != null) {
            for (MemoryTrimmable cache : memoryCaches) {
                // Levels are matched exactly except in the last branch: RUNNING_LOW trims as near
                // the heap limit, RUNNING_CRITICAL as foreground low memory, BACKGROUND as app
                // backgrounded, and MODERATE or any higher level such as COMPLETE as background
                // low memory. A level matching none of these, such as UI_HIDDEN or
                // RUNNING_MODERATE, trims nothing.
                if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    cache.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
                } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                    cache.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                } else if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    cache.trim(MemoryTrimType.OnAppBackgrounded);
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                    cache.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                }
            }
            // Logged once per call after the loop, whether or not the level caused any trim.
            LogUtil.w(TAG, "onTrimMemory level=" + level);
        }
    }

    /**
     * Returns true only when the view's current controller exposes an Animatable; it reports
     * whether one exists, not whether it is running. A null view or a view without a controller
     * gives false.
     */
    public static boolean isAnimatable(SimpleDraweeView draweeView) {
        boolean playAnim = false;
        if (draweeView != null && draweeView.getController() != null) {
            // 正在播放
            Animatable animatable = draweeView.getController().getAnimatable();
            if (animatable != null) {
                playAnim = true;
            }
        }
        return playAnim;
    }

    /**
     * Rounded-corner list thumbnail where one default drawable serves as both placeholder and
     * failure image, with a 100 ms fade. A null context falls back to the application context, as
     * it does in all four hierarchy builders.
     */
    public static GenericDraweeHierarchy makeListThumbHierarchy(Context context) {
        Context mContext = context;
        if (context == null) {
            mContext = JcnApplication.getAppContext();
        }
        Resources res = mContext.getResources();
        Drawable drawable = res.getDrawable(R.drawable.ic_imgload_default);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(res
                .getDimension(R.dimen.common_feed_thumbimg_radius));

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(100)
                .setPlaceholderImage(drawable).setFailureImage(drawable).setRoundingParams(roundingParams);
        return builder.build();
    }

    /**
     * Like makeListThumbHierarchy, but with a transparent placeholder and failure image and the
     * corner radius read from common_feed_bottomicon_radius.
     */
    public static GenericDraweeHierarchy makeListThumbHierarchy6dp(Context context) {
        Context mContext = context;
        if (context == null) {
            mContext = JcnApplication.getAppContext();
        }
        Resources res = mContext.getResources();
        Drawable drawable = new ColorDrawable(res.getColor(android.R.color.transparent));
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(res
                .getDimension(R.dimen.common_feed_bottomicon_radius));

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(100)
                .setPlaceholderImage(drawable).setFailureImage(drawable).setRoundingParams(roundingParams);
        return builder.build();
    }

    /**
     * Transparent placeholder and failure image with no rounding, so nothing visible is drawn
     * until the image arrives.
     */
    public static GenericDraweeHierarchy makeListDefaultHierarchy(Context context) {
        Context mContext = context;
        if (context == null) {
            mContext = JcnApplication.getAppContext();
        }
        Resources res = mContext.getResources();
        Drawable drawable = new ColorDrawable(res.getColor(android.R.color.transparent));

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(100)
                .setPlaceholderImage(drawable).setFailureImage(drawable);
        return builder.build();
    }

    /**
     * Crops the image to a circle over the default user head drawable, which also shows when
     * loading fails.
     */
    public static GenericDraweeHierarchy makeCircleAvatarHierarchy(Context context) {
        Context mContext = context;
        if (context == null) {
            mContext = JcnApplication.getAppContext();
        }
        Resources res = mContext.getResources();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        Drawable drawable = res.getDrawable(R.drawable.ic_my_userhead);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(100)
                .setRoundingParams(roundingParams).setPlaceholderImage(drawable).setFailureImage(drawable);
        return builder.build();
    }

    /**
     * gif静图加 gif图标
     */
    public static void displayImageWithGifIcon(@Nullable SimpleDraweeView mThumbImageView,
                                               @Nullable String url, String c_type) {
        // Passes a null hierarchy, so the view keeps the hierarchy it already has.
        displayImageWithGifIcon(mThumbImageView, null, url, c_type);
    }

    /**
     * gif静图加 gif图标
     */
    public static void displayImageWithGifIcon(@Nullable SimpleDraweeView mThumbImageView,
                                               GenericDraweeHierarchy mThumbHierarchy, @Nullable String url, String c_type) {
        if (mThumbImageView == null) {
            return;
        }
        // Clears any GIF icon left by an earlier call, which matters when a list recycles the view
        // for an item that is not a GIF; this runs even when the url is empty and the method
        // returns early below.
        if (mThumbImageView.getHierarchy() != null) {
            mThumbImageView.getHierarchy().setOverlayImage(null);
        }
        if (mThumbHierarchy != null) {
            mThumbImageView.setHierarchy(mThumbHierarchy);
        }
        // Returning here leaves the view's current controller in place, so it keeps showing its
        // previous image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The listener holds the view only weakly, so a pending load does not keep a discarded
        // view alive; if the view is gone by then, no icon is added.
        WeakReference<SimpleDraweeView> ref = new WeakReference<>(mThumbImageView);
        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // Icon rule by c_type: "gif" always adds the icon, an empty or null c_type adds it
                // only when the loaded image is animated (animatable not null), and any other
                // value never adds it. For example c_type "jpg" gets no icon even for an animated
                // result.
                if ((TextUtils.isEmpty(c_type) || "gif".equals(c_type))
                        && (!TextUtils.isEmpty(c_type) || animatable != null)) {
                    final SimpleDraweeView draweeView = ref.get();
                    if (draweeView != null) {
                        Drawable drawable = new Drawable() {
                            @Override
                            public void draw(@NonNull Canvas canvas) {
                                // Decodes the icon resource on each draw and places it 6 dp from
                                // the left edge and 6 dp above the bottom, with the bottom taken
                                // from the view's layout params height rather than its measured
                                // height.
                                Bitmap bitmap = BitmapFactory.decodeResource(draweeView.getResources(),
                                        R.drawable.ltj_liebiao_gificon);
                                int margin = DeviceUtil.getPxFromDip(6);
                                canvas.drawBitmap(bitmap, margin,
                                        draweeView.getLayoutParams().height - bitmap.getHeight() - margin,
                                        null);
                            }

                            // Alpha and color filter calls are ignored, so alpha changes applied
                            // to this overlay have no effect on the icon.
                            @Override
                            public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
                            }

                            @Override
                            public void setColorFilter(@Nullable ColorFilter colorFilter) {
                            }

                            @Override
                            public int getOpacity() {
                                return PixelFormat.UNKNOWN;
                            }
                        };
                        // Bounds come from the layout params width and height, the same values
                        // draw uses to place the icon.
                        drawable.setBounds(0, 0, draweeView.getLayoutParams().width, draweeView.getLayoutParams().height);
                        draweeView.getHierarchy().setOverlayImage(drawable);
                    }
                }
            }
        };

        PipelineDraweeControllerBuilder controllerBuilder;
        // A preview frame is decoded for animated images and auto-play is never set, so a GIF
        // shows as a still frame with the icon on top.
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setImageDecodeOptions(imageDecodeOptions).build();
        // Passing the old controller lets Fresco reuse it for a recycled view instead of building
        // a new one from scratch.
        controllerBuilder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(mThumbImageView.getController())
                .setControllerListener(controllerListener);
        mThumbImageView.setController(controllerBuilder.build());
    }

    public static void setImageURI(GenericDraweeHierarchy draweeHierarchy, SimpleDraweeView draweeView, String url) {
        setImageURI(draweeHierarchy, draweeView, url, false);
    }

    public static void setSupportPlayImageURI(GenericDraweeHierarchy draweeHierarchy, SimpleDraweeView draweeView,
                                              String url) {
        setImageURI(draweeHierarchy, draweeView, url, true);
    }

    /**
     * The hierarchy is always set before the controller. With supportPlay the controller
     * auto-plays animations but is built without the old controller; otherwise loading goes
     * through SimpleDraweeView.setImageURI.
     */
    public static void setImageURI(GenericDraweeHierarchy draweeHierarchy, SimpleDraweeView draweeView, String url,
                                   boolean supportPlay) {
        if (draweeView != null) {
            // An empty or null url becomes DEFAULT_PATH, so the view's previous image is replaced
            // either way.
            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_PATH;
            }
            Uri uri = Uri.parse(url);

            if (supportPlay) {
                // 支持播放
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build();// 开始播放
                draweeView.setHierarchy(draweeHierarchy);
                draweeView.setController(controller);
            } else {
                draweeView.setHierarchy(draweeHierarchy);
                draweeView.setImageURI(uri);
            }
        }
    }

    public static void setImageURI(SimpleDraweeView draweeView, String url) {
        setImageURI(draweeView, url, false);
    }

    public static void setSupportPlayImageURI(SimpleDraweeView draweeView, String url) {
        setImageURI(draweeView, url, true);
    }

    /**
     * Same two paths as the overload taking a hierarchy, but the view keeps whatever hierarchy it
     * already has.
     */
    public static void setImageURI(SimpleDraweeView draweeView, String url, boolean supportPlay) {
        if (draweeView != null) {
            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_PATH;
            }
            if (supportPlay) {
                // 支持播放
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url))
                        .setAutoPlayAnimations(true).build();// 开始播放
                draweeView.setController(controller);
            } else {
                draweeView.setImageURI(url);
            }
        }
    }


    /**
     * 列表中的GIF(png jpg bmp)处理
     */
    public static void setImageURIGifList(SimpleDraweeView draweeView, String url, boolean supportPlay) {
        // Always decodes preview frames and reuses the old controller; with supportPlay true the
        // animation also auto-plays, otherwise an animated image shows as a still frame. An empty
        // url loads DEFAULT_PATH.
        if (draweeView == null) return;
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setOldController(draweeView.getController());
        if (supportPlay) controllerBuilder.setAutoPlayAnimations(true);// 开始播放
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? DEFAULT_PATH : url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(imageDecodeOptions).build();
        controllerBuilder.setImageRequest(imageRequest);
        draweeView.setController(controllerBuilder.build());
    }

    /**
     * 列表中计算GIF(png jpg bmp)处理
     */
    public static void setImageURIGifRes(SimpleDraweeView draweeView, int resId, boolean loadGif) {
        // Mirrors setImageURIGifList, but loads an app drawable by resource id instead of a url.
        if (draweeView == null) return;
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setOldController(draweeView.getController());
        if (loadGif) controllerBuilder.setAutoPlayAnimations(true);// 开始播放
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();

        // Builds a Fresco local-resource URI whose path is the resource id written as decimal
        // text, so the drawable goes through the same pipeline as a remote image.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build();

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(imageDecodeOptions).build();
        controllerBuilder.setImageRequest(imageRequest);

        draweeView.setController(controllerBuilder.build());
    }

    /**
     * 设置指定大小图
     * 指定位图的大小
     */
    public static void setImageURI(SimpleDraweeView draweeView, String url, ResizeOptions resizeOptions) {
        setImageURI(draweeView, url, resizeOptions, false);
    }

    public static void setSupportPlayImageURI(SimpleDraweeView draweeView, String url, ResizeOptions resizeOptions) {
        setImageURI(draweeView, url, resizeOptions, true);
    }

    /**
     * 设置指定大小图
     * 指定位图的大小
     */
    public static void setImageURI(SimpleDraweeView draweeView, String url, ResizeOptions resizeOptions, boolean supportPlay) {
        // A null resizeOptions falls back to a plain uri, so the image decodes at full size;
        // otherwise the request carries the resize hint, which the downsampling enabled in init
        // lets the decoder honour.
        if (draweeView != null) {
            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_PATH;
            }
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setOldController(draweeView.getController());
            if (supportPlay) {
                // 设置自动播放GIF
                controllerBuilder.setAutoPlayAnimations(true);
            }
            if (resizeOptions != null) {
                Uri uri = Uri.parse(url);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions).build();
                controllerBuilder.setImageRequest(imageRequest);
            } else {
                controllerBuilder.setUri(Uri.parse(url));
            }
            draweeView.setController(controllerBuilder.build());
        }
    }


    /**
     * Shorthand that never auto-plays animations.
     */
    public static boolean setControllerListener(@Nullable String url, @Nullable DraweeView draweeView,
                                                @Nullable ControllerListener controllerListener) {
        return setControllerListener(url, draweeView, false, controllerListener);
    }

    /**
     * 设置通知监听器
     *
     * @param url                     图片路径
     * @param draweeView              显示图片的view
     * @param autoPlayAnimations      是否播放gif图片
     * @param controllerListener      监听器
     */
    public static boolean setControllerListener(@Nullable String url, @Nullable DraweeView draweeView,
                                                boolean autoPlayAnimations, @Nullable ControllerListener controllerListener) {
        // All three of url, view and listener are required; the boolean result tells the caller
        // whether a load was actually started.
        if (controllerListener == null || draweeView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        PipelineDraweeControllerBuilder controllerBuilder = ((PipelineDraweeControllerBuilder) Fresco
                .newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(draweeView.getController())).setControllerListener(controllerListener);
        draweeView.setController(controllerBuilder.build());
        return true;
    }

    /**
     * 按指定大小加载并设置通知监听器
     */
    public static boolean setBigControllerListener(@Nullable String url, @Nullable DraweeView draweeView,
                                                   boolean autoPlayAnimations, @Nullable ControllerListener controllerListener, int imgWidth, int imgHeight) {
        // The same checks as setControllerListener, so an empty url returns false here before any
        // request is built.
        if (controllerListener == null || draweeView == null || TextUtils.isEmpty(url))
            return false;

        // The third ResizeOptions argument sets the largest allowed bitmap size to 80 × 64 = 5120,
        // so target sizes up to that value are accepted.
        ResizeOptions resizeOptions = new ResizeOptions(imgWidth, imgHeight, 80f * 64f);
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? DEFAULT_PATH : url);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions).build();
        // Combines the old controller, the resized request, the listener and the auto-play flag
        // into one controller for the view.
        PipelineDraweeControllerBuilder controllerBuilder = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco
                .newDraweeControllerBuilder().setOldController(draweeView.getController())
                .setImageRequest(imageRequest)).setControllerListener(controllerListener))
                .setAutoPlayAnimations(autoPlayAnimations);
        draweeView.setController(controllerBuilder.build());

        return true;
    }


    /**
     * 根据高度比例缩放子view宽度
     */
    public static void resizeDraweeWidth(@Nullable String url, @Nullable DraweeView draweeView, @Nullable final LinearLayout.LayoutParams layoutParams) {
        // Both the view and its layout params are required, and a null throws right away. An empty
        // url makes setControllerListener return false, so nothing loads and the params are not
        // changed.
        if (layoutParams == null || draweeView == null) throw new NullPointerException();
        // The listener runs once the final image is set, and mutates the same layoutParams object
        // before setting it back, so the params must match the view's LinearLayout parent.
        setControllerListener(url, draweeView, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                if (imageInfo instanceof ImageInfo) {
                    ImageInfo mInfoImage = (ImageInfo) imageInfo;
                    // Keeps the height and derives the width with integer math: a 300 px tall view
                    // and an 800×600 image give 300 * 800 / 600 = 400 px wide, and any remainder
                    // is dropped.
                    layoutParams.width = layoutParams.height * mInfoImage.getWidth() / mInfoImage.getHeight();
                    draweeView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 根据宽度比例缩放子view的高度
     */
    public static void resizeDraweeHeight(@Nullable String url, @Nullable DraweeView draweeView, @Nullable final RelativeLayout.LayoutParams layoutParams) {
        // Same flow as resizeDraweeWidth, but with RelativeLayout params and the width held fixed
        // instead of the height.
        if (layoutParams == null || draweeView == null) throw new NullPointerException();
        setControllerListener(url, draweeView, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                if (imageInfo instanceof ImageInfo) {
                    ImageInfo mInfoImage = (ImageInfo) imageInfo;
                    // Example: a 720 px wide view showing a 1080×1440 image gets 720 * 1440 / 1080
                    // = 960 px of height; multiplying first means the integer division only
                    // truncates the final result.
                    layoutParams.height = layoutParams.width * mInfoImage.getHeight() / mInfoImage.getWidth();
                    draweeView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 预加载网络图片到磁盘缓存中。
     * 预加载网络图片到解码内存缓中，大量图片会使程序内存吃紧。
     */
    public static void preLoadToDiskCache(Context context, String url) {
        // context is only checked for null and is not used further.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // FULL_FETCH as the lowest permitted level lets the request go to the network when the
        // image is not cached yet.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build();
        // The same request feeds both prefetches, and neither returned data source is kept, so
        // callers cannot observe or cancel them.
        imagePipeline.prefetchToBitmapCache(imageRequest, null);
        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

    /**
     * 图片后处理
     */
    public static boolean setPostProcessor(@Nullable String url, @Nullable DraweeView draweeView, @Nullable Postprocessor postprocessor) {
        // Returns false without touching the view when url, view or postprocessor is missing;
        // otherwise the postprocessor runs on the decoded image before it is shown.
        if (postprocessor == null || draweeView == null || TextUtils.isEmpty(url)) return false;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor).build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(draweeView.getController()).build());
        return true;
    }

    /**
     * 图片后处理
     */
    public static PipelineDraweeController setDraweeController(@Nullable String url,
                                                               @Nullable DraweeView draweeView,
                                                               @Nullable Postprocessor postprocessor,
                                                               @Nullable ControllerListener listener) {
        // Unlike setPostProcessor, the postprocessor and listener are optional here, and the
        // result is the new controller, or null when nothing was loaded.
        if (draweeView == null || TextUtils.isEmpty(url)) return null;

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (postprocessor != null) requestBuilder.setPostprocessor(postprocessor);
        ImageRequest request = requestBuilder.build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setOldController(draweeView.getController()).setImageRequest(request);
        if (listener != null) controllerBuilder.setControllerListener(listener);
        PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.build();
        draweeView.setController(controller);
        return controller;
    }

    /**
     * 从内存缓存中获取bitmap
     */
    public static Bitmap getBitmapFromCache(@NonNull String imagePath) {
        // Only the decoded bitmap memory cache is consulted; with the caller-thread executor the
        // lookup completes before getResult, which gives null on a miss, so this never reaches
        // disk or network. A null path fails in Uri.parse.
        Uri uri = Uri.parse(imagePath);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest,
                CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    CloseableBitmap image = (CloseableBitmap) imageReference.get();
                    Bitmap mBitmap = image.getUnderlyingBitmap();
                    if (mBitmap != null) {
                        // 这儿就是Bitmap来的。
                        // The caller gets a copy: once the reference is closed, the cache may
                        // evict and release its own bitmap.
                        return mBitmap.copy(mBitmap.getConfig(), false);
                    }
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            // The image reference and the data source are both closed on every path, including the
            // early return with the copy, so the cache's reference count ends where it started.
            dataSource.close();
        }
        return null;
    }

    /**
     * 添加图片到内存缓存中
     */
    public static boolean memoryCache(@Nullable Bitmap srcBitmap, @Nullable String imagePath) {
        // Returns false for a missing bitmap or path and also when the path is already cached,
        // leaving that entry alone; true means a new entry was inserted.
        if (srcBitmap == null || TextUtils.isEmpty(imagePath)) return false;
        if (isInBitmapMemoryCache(imagePath)) return false;
        // The key comes from the default key factory for a plain request of this path with no
        // caller context, so lookups of the same uri through a default-configured pipeline, such
        // as isInBitmapMemoryCache, find it.
        CacheKey bitmapCacheKey = DefaultCacheKeyFactory.getInstance()
                .getBitmapCacheKey(ImageRequest.fromUri(imagePath), null);
        // SimpleBitmapReleaser recycles the bitmap once the last reference closes, so srcBitmap
        // passes to the cache and the caller should not reuse or recycle it afterwards; rotation
        // is 0 with full quality.
        CloseableReference<CloseableImage> closeableReference = CloseableReference.of((CloseableImage) new
                CloseableStaticBitmap(srcBitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0));

        // The cache holds its own reference; both of these are closed so the entry can be evicted.
        CloseableReference.closeSafely(Fresco.getImagePipelineFactory().getBitmapMemoryCache().cache(bitmapCacheKey, closeableReference));
        CloseableReference.closeSafely(closeableReference);
        return true;
    }

    /**
     * 判断下加载的图片是否在Bitmap缓存中
     *
     * @return 是否在Bitmap缓存中 true 在， false 不在
     */
    public static boolean isInBitmapMemoryCache(@Nullable String strUri) {
        if (TextUtils.isEmpty(strUri)) {
            return false;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // A true result comes only from the decoded bitmap cache; a hit in any other cache still
        // returns false.
        boolean isInMemoryCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(strUri));
        if (isInMemoryCache) {
            // 在BitmapMemoryCache中
            return true;
        } else {
            // 当然这儿也要考虑，加入这种图片会不会在EncodedMemoryCache中呢~，如果会的话。那还需要做进一步的判断
            return false;
        }
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemoryCache() {
        // Clears the in-memory caches only; the disk cache set up in init is kept.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * 列表暂停加载图片
     */
    private void imagePause() {
        Fresco.getImagePipeline().pause();
    }

    /**
     * 列表恢复图片加载
     */
    private void imageResume() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * Fling pauses and idle resumes the single shared pipeline, so every view in the app is
     * affected at once. Touch scrolling matches neither case and leaves whatever state the last
     * fling or idle set, so a pause lasts until an idle state arrives.
     */
    public void imgLoadState(int scrollState) {
        // 列表滑动停止加载图片
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                imageResume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                imagePause();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the limits for Fresco's bitmap memory cache; get builds fresh params from the
     * current heap class on every call.
     */
    public static class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private final ActivityManager mActivityManager;

        public MemoryCacheParamsSupplier(Context context) {
            // Only the memory class is read from the activity manager, in getMaxCacheSize.
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        /**
         * At most 256 decoded images; the eviction queue and the size of a single entry are left
         * at Integer.MAX_VALUE, so the byte cap from getMaxCacheSize is what bounds memory use.
         */
        private static final int MAX_CACHE_ENTRIES = 256;
        private static final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;
        private static final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
        private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;

        @Override
        public MemoryCacheParams get() {
            // The two Integer.MAX_VALUE constants passed third and fourth are equal, so their
            // order makes no difference.
            return new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, MAX_EVICTION_QUEUE_SIZE,
                    MAX_EVICTION_QUEUE_ENTRIES, MAX_CACHE_ENTRY_SIZE);
        }

        /**
         * Steps by the per-app heap class in megabytes: under 32 MB gives 4 MB, under 64 MB gives
         * 6 MB, a device older than Honeycomb gets 8 MB, and anything else gets one sixth of the
         * heap.
         */
        private int getMaxCacheSize() {
            // 根据堆大小计算内存缓存上限
            final int maxHeapSize = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            // Example: a 48 MB heap class falls in the second step and gets 6 MB, while a 192 MB
            // class on a newer device gets 192 / 6 = 32 MB.
            return maxHeapSize < 32 * ByteConstants.MB
                    ? 4 * ByteConstants.MB
                    : maxHeapSize < 64 * ByteConstants.MB
                    ? 6 * ByteConstants.MB
                    : Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    ? 8 * ByteConstants.MB
                    : maxHeapSize / 6;
        }
    }
}
