/*
 * Shares images and web pages to QQ through the Tencent SDK. Both share methods check the
 * activity, the SDK instance and whether QQ is installed, then fill a Bundle of SDK request keys
 * and pass it to doShareToQQ. doShareToQQ posts the SDK call to the main handler, so
 * LOCAL_CERR_SUCCESS means only that the request was queued. The SDK reports the outcome to
 * qqShareListener, which forwards it to the IShareListener set at that moment. When getBitmapPath
 * answers "download", shareImage returns at once, and its callback later runs shareImage again
 * with the resolved file.
 */
package cn.j.mirror.sdk.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.j.mirror.net.JcnIOListener;
import cn.j.mirror.sdk.share.inter.IShareListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class QQShareImpl extends BaseShareImpl {

    /**
     * Sent as "appName" in both the image and the web page bundle.
     */
    public static final String APP_NAME = "返回示例社区";

    /**
     * Created once in the constructor and passed to every shareToQQ call. It reads mShareListener
     * when the SDK calls back, so a listener set after a share has started still gets that share's
     * result.
     */
    private IUiListener qqShareListener;
    private IShareListener mShareListener;
    private Tencent mTencent;

    /**
     * Sent as "cflag" with every request; nothing in this class changes it after construction.
     */
    private int mExtraFlag = 2;

    public QQShareImpl(Tencent mTencent) {
        super();
        // Each callback drops the SDK's payload or UiError and forwards only which of the three
        // outcomes happened. With no listener set, the outcome is lost.
        qqShareListener = new IUiListener() {

            @Override
            public void onCancel() {
                if (mShareListener != null) {
                    mShareListener.onCancel();
                }
            }

            @Override
            public void onComplete(Object arg0) {
                if (mShareListener != null) {
                    mShareListener.onComplete();
                }
            }

            @Override
            public void onError(UiError arg0) {
                if (mShareListener != null) {
                    mShareListener.onError();
                }
            }
        };
        this.mTencent = mTencent;
    }

    @Override
    public void setShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    @Override
    public int shareImage(final Activity activity, String imagePath) {
        // Checked before the install check, so a null activity yields LOCAL_CERR_ENV even when QQ
        // is missing.
        if (activity == null || mTencent == null) return LOCAL_CERR_ENV;
        if (!isQQInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        final String tempBitmapPath =
                getBitmapPath(imagePath, new JcnIOListener<File>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onProgress(long current, long total) {}

                    @Override
                    public void onComplete(File t) {
                        try {
                            // The downloaded file's absolute path goes back through the whole
                            // method, getBitmapPath included. Any non-success return becomes
                            // onError on the listener, and exceptions are only printed.
                            if (shareImage(activity, t.getAbsolutePath()) != LOCAL_CERR_SUCCESS && mShareListener != null) {
                                mShareListener.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        try {
                            // Re-entering with "" makes new File("") fail the exists check, so a
                            // failed download ends at return 2 with no share, and the listener
                            // hears of the error.
                            if (shareImage(activity, "") != LOCAL_CERR_SUCCESS && mShareListener != null) {
                                mShareListener.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The share will happen later from a callback, so success here means only that the work
        // has started.
        if ("download".equals(tempBitmapPath)) {
            return LOCAL_CERR_SUCCESS;
        }

        // The resolved path must name an existing file; otherwise nothing is sent and
        // LOCAL_CERR_ENV is returned.
        File bitmapFile = new File(tempBitmapPath);
        if (!bitmapFile.exists()) {
            return LOCAL_CERR_ENV;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl",
                TextUtils.isEmpty(tempBitmapPath)

                ? "http://img.sharedemo.example/images/sns/home/icon_top.png"

                : tempBitmapPath);
        params.putString("appName", APP_NAME);
        params.putInt("cflag", mExtraFlag);
        doShareToQQ(params, activity);
        return LOCAL_CERR_SUCCESS;
    }

    @Override
    public int shareWebPage(Activity activity, String title, String summary,
            String targetUrl, String thumbUrl) {
        if (activity == null || mTencent == null) return LOCAL_CERR_ENV;
        if (!isQQInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // A null or empty title falls back to the default text.
        params.putString("title", TextUtils.isEmpty(title) ? "示例社区" : title);
        String tmpSummary = (TextUtils.isEmpty(summary)

                ? "#示例社区·虚拟试衣#"

                : (summary));
        // Summaries of 256 characters or more are cut to their first 256, so a 300-character
        // summary is sent as 256 characters.
        if (!TextUtils.isEmpty(tmpSummary) && (tmpSummary.length() >= 256)) {
            tmpSummary = tmpSummary.substring(0, 256);
        }
        params.putString("summary", tmpSummary);
        params.putString("targetUrl",
                TextUtils.isEmpty(targetUrl)

                ? "http://www.sharedemo.example/mobile/down/down-app-demo"

                : targetUrl);
        // A non-empty thumbUrl is sent after mapping through getThumbPath; an empty one falls back
        // to the default icon URL.
        params.putString("imageUrl",
                TextUtils.isEmpty(thumbUrl)

                ? "http://img.sharedemo.example/images/sns/home/icon_top.png"

                : getThumbPath(thumbUrl));
        params.putString("appName", APP_NAME);
        params.putInt("cflag", mExtraFlag);
        doShareToQQ(params, activity);
        return LOCAL_CERR_SUCCESS;
    }

    /****
     * 用异步方式启动分享
     * 
     * @param params
     */
    private void doShareToQQ(final Bundle params, final Activity activity) {
        // The SDK call runs later on the main handler's thread. mTencent is checked again at that
        // point because it is read when the Runnable runs, not when it is posted.
        OpenAuthShareManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(activity, params, qqShareListener);
                }
            }
        });
    }
}
