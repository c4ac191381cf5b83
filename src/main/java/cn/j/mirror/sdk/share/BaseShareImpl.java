/*
 * Shared helpers for IShare implementations. getBitmapPath hands HTTP paths to a download and
 * returns a marker, getThumbPath turns a large local image into a 140x140 thumbnail file,
 * shareText throws, and two checks report whether the QQ or Weibo package is installed.
 */
package cn.j.mirror.sdk.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.net.JcnIOListener;
import cn.j.mirror.net.RequestManager;
import cn.j.mirror.sdk.share.inter.IShare;
import cn.j.mirror.util.DeviceUtil;
import cn.j.mirror.util.ImageSize;
import cn.j.mirror.util.ImgUtil;
import cn.j.mirror.util.JcnTextUtil;

import java.io.File;

public abstract class BaseShareImpl implements IShare {


    /**
     * For an HTTP path with a listener, the download goes to RequestManager with this object
     * passed along, and the literal "download" is returned instead of a path, so the caller gets
     * the file only through the listener; otherwise the path is returned as given.
     */
    protected String getBitmapPath(String bitmapPath, JcnIOListener<File> fileListener) {
        boolean isdown = JcnTextUtil.isHTTP(bitmapPath);
        if (isdown && fileListener != null) {
            RequestManager.getManager().downloadFile(this, bitmapPath, fileListener);
            bitmapPath = "download";
        }
        return bitmapPath;
    }

    /**
     * Only existing local files are processed; empty paths, URLs and missing files come back
     * unchanged.
     */
    protected String getThumbPath(String thumbPath) {
        if (!TextUtils.isEmpty(thumbPath) && !JcnTextUtil.isHTTP(thumbPath)) {
            File thumb = new File(thumbPath);
            if (thumb.exists() && thumb.isFile()) {
                Bitmap thumbBmp = null;
                try {
                    ImageSize imageSize = ImgUtil.getImageSize(thumbPath);
                    int width = imageSize.getWidth();
                    int height = imageSize.getHeight();
                    // 超过140x140时生成缩略图
                    if (width * height > 140 * 140) {
                        thumbBmp = ShareUtil.extractThumbNail(thumbPath, 140, 140, true);
                        // The thumbnail is written next to the source with a ".thumb" suffix,
                        // overwriting any earlier one; the path changes only once it is saved.
                        ImgUtil.saveBitmap(thumbBmp, thumbPath + ".thumb");
                        thumbPath = thumbPath + ".thumb";
                    }
                } catch (Exception e) {

                } finally {
                    // The bitmap is recycled because only the saved file path is returned.
                    if (thumbBmp != null && !thumbBmp.isRecycled()) {
                        thumbBmp.recycle();
                    }
                }
            }
        }
        return thumbPath;

    }

    @Override
    public void shareText(Activity activity, String text) throws Exception {
        // Callers always get an exception here unless a subclass overrides this.
        throw new Exception();
    }

    protected boolean isQQInstalled() {
        // Counted as installed only when a non-null PackageInfo comes back for the QQ package
        // name.
        PackageInfo packageInfo = DeviceUtil.getPackgeInfo(JcnApplication.getAppContext(),
                "com.tencent.mobileqq");
        return packageInfo != null;
    }

    protected boolean isSinaInstalled() {
        // Same lookup as the QQ check, using the Weibo package name.
        PackageInfo packageInfo = DeviceUtil.getPackgeInfo(JcnApplication.getAppContext(),
                "com.sina.weibo");
        return packageInfo != null;
    }

}
