/*
 * Sends share requests to Weibo. Both share methods go through startWeiboShare, which creates and
 * registers a new Weibo API object on each call. It then resolves the image with getBitmapPath and
 * builds a WeiboMultiMessage from the parts that are present: title text, an image file that
 * exists, and a web page when a URL is given. It sends the message without reading the result.
 */
package cn.j.mirror.sdk.share;

import android.app.Activity;
import android.text.TextUtils;

import cn.j.mirror.R;
import cn.j.mirror.net.JcnIOListener;
import cn.j.mirror.sdk.share.inter.IShareListener;
import cn.j.mirror.util.ImgUtil;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

/**
 * Shares to Weibo. shareImage and shareWebPage return LOCAL_CERR_UNINSTALL when Weibo is not
 * installed, otherwise LOCAL_CERR_SUCCESS.
 * A failed send is not reported, and setShareListener is ignored.
 */
public class SinaShareImpl extends BaseShareImpl {

    /**
     * Replaced with a newly created and registered object on every startWeiboShare call, so the
     * instance given to the constructor is only held until the first share.
     */
    private IWeiboShareAPI mWeiboShareAPI;

    public SinaShareImpl(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }

    private static TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private static ImageObject getImageObj(String imagePath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }

    private static WebpageObject getWebpageObj(String targetUrl, String title, String summary) {

        WebpageObject mediaObject = new WebpageObject();
        // Each web page object gets a freshly generated GUID.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        // The thumbnail is always the bundled icon scaled to 80 by 80, whatever image path the
        // caller gave.
        mediaObject.setThumbImage(ImgUtil.getImageThumbnail(R.drawable.weixin_share_icon, 80, 80));
        mediaObject.actionUrl = targetUrl;
        // The default text is the same as the title.
        mediaObject.defaultText = mediaObject.title;
        return mediaObject;
    }

    @Override
    public int shareImage(Activity context, String imagePath) throws Exception {
        // With a null URL and title, the message carries only an image, and only when the path
        // resolves to an existing file.
        return startWeiboShare(context, null, null, null, imagePath, null);
    }

    @Override
    public void shareText(Activity context, String text) throws Exception {}

    @Override
    public int shareWebPage(Activity context, String title, String content, String url,
            String imagePath) {
        return startWeiboShare(context, url, title, content, imagePath, imagePath);
    }

    private
            int
            startWeiboShare(final Activity context, final String url, final String title,
                    final String content, String imagePath, String thumbPath) {
        if (!isSinaInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // Both download callbacks continue through shareWebPage with the captured URL, title and
        // content, passing the downloaded file's path or "". A download started by shareImage
        // therefore resumes with a null URL, title and content.
        final String tempBitmapPath = getBitmapPath(imagePath, new JcnIOListener<File>() {

            @Override
            public void onStart() {}

            @Override
            public void onProgress(long current, long total) {}

            @Override
            public void onComplete(File t) {
                shareWebPage(context, title, content, url, t.getAbsolutePath());
            }

            @Override
            public void onError(int errorCode, String msg) {
                shareWebPage(context, title, content, url, "");
            }
        });
        // The request is sent from the download callback, so this early success means only that
        // the download was started.
        if ("download".equals(tempBitmapPath)) {
            return LOCAL_CERR_SUCCESS;
        }
        // 2. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A title over 80 characters keeps its first 80; a 100-character title becomes an
        // 80-character text object.
        if (!TextUtils.isEmpty(title)) {
            String sinaTitle = title;
            if (sinaTitle.length() > 80) {
                sinaTitle = sinaTitle.substring(0, 80);
            }
            weiboMessage.textObject = getTextObj(sinaTitle);
        }
        // A path that is empty or names no file leaves out the image and still sends the rest of
        // the message.
        if (!TextUtils.isEmpty(tempBitmapPath)) {
            File bitmapFile = new File(tempBitmapPath);
            if (bitmapFile.exists()) {
                weiboMessage.imageObject = getImageObj(tempBitmapPath);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // The web page object receives the full title, not the 80-character cut used for the
            // text object.
            weiboMessage.mediaObject = getWebpageObj(url, title, content);
        }

        // 3. 发送请求消息到微博，唤起微博分享界面
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds is the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(context, request);

        return LOCAL_CERR_SUCCESS;
    }

    @Override
    public void setShareListener(IShareListener listener) {
        // pass
    }
}
