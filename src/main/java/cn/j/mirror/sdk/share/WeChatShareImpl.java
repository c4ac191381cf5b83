/*
 * Sends images, web pages and text to WeChat through the open SDK. The target scene chosen by the
 * subclasses is copied into each request. Images and web page thumbnails are resolved with
 * getBitmapPath. On "download" the method returns at once and runs again from the download
 * callback with the local file, or with "" on failure. Image and web page shares return
 * LOCAL_CERR_SUCCESS or LOCAL_CERR_ENV from sendReq's result. Results are not delivered to
 * listeners, because setShareListener does nothing here.
 */
package cn.j.mirror.sdk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.net.JcnIOListener;
import cn.j.mirror.sdk.share.inter.IShareListener;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

class WeChatShareImpl extends BaseShareImpl {

    private IWXAPI iwxapi;
    /**
     * Defaults to the chat scene. The subclass constructors set it, and it is copied into every
     * request's scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    WeChatShareImpl(IWXAPI api) {
        this.iwxapi = api;
    }

    /**
     * Package-private; the two subclasses call it from their constructors.
     */
    void setTargetScene(int targetScene) {
        mTargetScene = targetScene;
    }

    @Override
    public void setShareListener(IShareListener listener) {
        // pass
    }

    @Override
    public int shareImage(final Activity activity, String imagePath) throws Exception {
        // An empty imagePath stops here. When a failed download re-enters with "", this check ends
        // it with LOCAL_CERR_ENV, and the callback ignores that return.
        if (TextUtils.isEmpty(imagePath) || iwxapi == null || activity == null) {
            return LOCAL_CERR_ENV;
        }
        if (!iwxapi.isWXAppInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        final String tempBitmapPath = getBitmapPath(imagePath, new JcnIOListener<File>() {

            @Override
            public void onStart() {}

            @Override
            public void onProgress(long current, long total) {}

            @Override
            public void onComplete(File t) {
                try {
                    // The re-entry's return value is discarded, and exceptions are only printed.
                    shareImage(activity, t.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                try {
                    shareImage(activity, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if ("download".equals(tempBitmapPath)) {
            return LOCAL_CERR_SUCCESS;
        }
        // A resolved path that names no file returns LOCAL_CERR_ENV without sending anything.
        File bitmapFile = new File(tempBitmapPath);
        if (!bitmapFile.exists()) {
            return LOCAL_CERR_ENV;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(tempBitmapPath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail comes from the same file, scaled by ShareUtil to THUMB_SIZE in each
        // dimension, and is encoded into thumbData.
        Bitmap bmp = ShareUtil.extractThumbNail(tempBitmapPath, THUMB_SIZE, THUMB_SIZE, true);

        msg.thumbData = ShareUtil.bmpToByteArray(bmp, 100, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        // A false result from sendReq maps to LOCAL_CERR_ENV.
        boolean ret = iwxapi.sendReq(req);
        // Recycled only after sendReq has returned; the isRecycled check avoids recycling the same
        // bitmap twice.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        if (ret) {
            return LOCAL_CERR_SUCCESS;
        } else {
            return LOCAL_CERR_ENV;
        }
    }

    @Override
    public int shareWebPage(final Activity activity, final String title, final String summary,
            final String targetUrl, final String thumbUrl) {
        // Unlike shareImage, an empty thumbUrl is allowed here, because a missing thumbnail falls
        // back to the bundled icon.
        if (iwxapi == null || activity == null) {
            return LOCAL_CERR_ENV;
        }
        if (!iwxapi.isWXAppInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = TextUtils.isEmpty(targetUrl)

        ? "http://www.sharedemo.example/mobile/down/down-app-demo"

        : targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String wxTitle = (TextUtils.isEmpty(title) ? "示例社区" : title);
        // Titles of 128 characters or more are cut to their first 128, so a 200-character title is
        // sent as 128.
        if (!TextUtils.isEmpty(wxTitle) && wxTitle.length() >= 128) {
            wxTitle = wxTitle.substring(0, 128);
        }
        msg.title = wxTitle;
        String wxSummary = (TextUtils.isEmpty(summary)

                ? "#示例社区·虚拟试衣#"

                : (summary));
        // Summaries are cut the same way at 256 characters.
        if (!TextUtils.isEmpty(wxSummary) && wxSummary.length() >= 256) {
            wxSummary = wxSummary.substring(0, 256);
        }
        msg.description = wxSummary;
        // The download callbacks rebuild the whole message from the original title, summary and
        // URL, with only the thumbnail path changed.
        final String tempBitmapPath = getBitmapPath(thumbUrl, new JcnIOListener<File>() {

            @Override
            public void onStart() {}

            @Override
            public void onProgress(long current, long total) {}

            @Override
            public void onComplete(File t) {
                shareWebPage(activity, title, summary, targetUrl, t.getAbsolutePath());
            }

            @Override
            public void onError(int errorCode, String msg) {
                shareWebPage(activity, title, summary, targetUrl, "");
            }
        });
        if ("download".equals(tempBitmapPath)) {
            return LOCAL_CERR_SUCCESS;
        }
        Bitmap thumbBmp;
        // A null path, or one naming no file, uses the bundled share icon, so a failed thumbnail
        // download still sends the link.
        if (tempBitmapPath == null || !new File(tempBitmapPath).exists()) {
            thumbBmp = ShareUtil.extractThumbNail(JcnApplication.getAppContext(),
                    R.drawable.weixin_share_icon, THUMB_SIZE, THUMB_SIZE, true);
        } else {
            thumbBmp = ShareUtil.extractThumbNail(tempBitmapPath, THUMB_SIZE, THUMB_SIZE, true);
        }
        // Encoded with a different ShareUtil helper from the one shareImage uses.
        msg.thumbData = ShareUtil.bmpTo32767ByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        boolean ret = iwxapi.sendReq(req);
        if (ret) {
            return LOCAL_CERR_SUCCESS;
        } else {
            return LOCAL_CERR_ENV;
        }
    }

    @Override
    public void shareText(Activity activity, String text) {
        // Returns without any report when the text is empty or no API is set. It does not check
        // the activity or whether WeChat is installed, and the result of sendReq is ignored.
        if (text == null || text.length() == 0) {
            return;
        }
        if (iwxapi == null) {
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text is also set as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = mTargetScene;

        iwxapi.sendReq(req);
    }

    /**
     * Builds the type followed by the current milliseconds, so "img" at 1000 ms gives "img1000"; a
     * null type gives only the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
