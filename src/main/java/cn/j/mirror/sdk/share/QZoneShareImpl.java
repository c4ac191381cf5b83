/*
 * Shares to QQ Zone through the Tencent SDK. An image becomes a post sent with publishToQzone, and
 * a web page becomes a shared link sent with shareToQzone. Both calls are posted to the main
 * handler with one IUiListener, and that listener forwards cancel, completion or error to the
 * IShareListener set at callback time. Both share methods first check the activity, the SDK
 * instance and whether QQ is installed. shareImage may return early on "download" and then run
 * again from the download callback with the resolved file.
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
import java.util.ArrayList;

public class QZoneShareImpl extends BaseShareImpl {

    /**
     * Shared by every post and link request. mShareListener is read only when the SDK calls back,
     * so replacing the listener redirects the results of shares already in flight.
     */
    private IUiListener qqShareListener;
    private IShareListener mShareListener;
    private Tencent mTencent;

    public QZoneShareImpl(Tencent mTencent) {
        this.mTencent = mTencent;
        // The SDK's result object and UiError are dropped; only which outcome happened is
        // forwarded, and nothing is forwarded while no listener is set.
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
    }

    @Override
    public void setShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    @Override
    public int shareImage(final Activity activity, String imagePath) throws ShareException {
        // A null activity or SDK instance returns LOCAL_CERR_ENV before the install check is made.
        if (activity == null || mTencent == null) return LOCAL_CERR_ENV;
        if (!isQQInstalled()) {
            return LOCAL_CERR_UNINSTALL;
        }
        // A remote path returns "download" now and re-enters with the downloaded file. A failed
        // download re-enters with "", which then returns 2 and reaches the listener as an error.
        final String tempBitmapPath =
                getBitmapPath(imagePath, new JcnIOListener<File>() {

                    @Override
                    public void onStart() {}

                    @Override
                    public void onProgress(long current, long total) {}

                    @Override
                    public void onComplete(File t) {
                        try {
                            // The re-entry runs every check again. Any non-success return is
                            // reported through onError, and thrown exceptions are only printed.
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
                            if (shareImage(activity, "") != LOCAL_CERR_SUCCESS && mShareListener != null) {
                                mShareListener.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The actual post is sent from the callback, so this success means only that the download
        // was started.
        if ("download".equals(tempBitmapPath)) {
            return LOCAL_CERR_SUCCESS;
        }
        // Only a path naming an existing file gets past this check; any other path returns
        // LOCAL_CERR_ENV and nothing is posted.
        File bitmapFile = new File(tempBitmapPath);
        if (!bitmapFile.exists()) {
            return LOCAL_CERR_ENV;
        }
        Bundle params = new Bundle();
        // An image post sends an empty summary, and its "imageUrl" is a list holding the path
        // mapped by getThumbPath.
        params.putInt("req_type", 3);
        params.putString("summary", "");
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(tempBitmapPath))
            imageUrls.add(getThumbPath(tempBitmapPath));
        params.putStringArrayList("imageUrl", imageUrls);
        publishToQzone(params, activity);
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
        // Link shares use the same title, summary and target URL defaults as QQShareImpl, but send
        // the image as a list.
        params.putInt("req_type", 1);
        params.putString("title", TextUtils.isEmpty(title) ? "示例社区" : title);
        String tmpSummary = TextUtils.isEmpty(summary)

                ? "#示例社区·虚拟试衣#"

                : (summary);
        // Summaries of 256 characters or more are cut to their first 256; a 256-character summary
        // is cut to the same 256 characters.
        if (!TextUtils.isEmpty(tmpSummary) && tmpSummary.length() >= 256) {
            tmpSummary = tmpSummary.substring(0, 256);
        }
        params.putString("summary", tmpSummary);
        params.putString("targetUrl",
                TextUtils.isEmpty(targetUrl) ?

                "http://www.sharedemo.example/mobile/down/down-app-demo"

                : targetUrl);
        // The list always holds exactly one entry: the mapped thumbnail, or the default icon URL
        // when thumbUrl is null or empty.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageUrls.add(getThumbPath(thumbUrl));
        } else {
            imageUrls.add("http://img.sharedemo.example/images/sns/home/icon_top.png");
        }
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params, activity);
        return LOCAL_CERR_SUCCESS;
    }

    /**
     * Runs shareToQzone on the main handler. It differs from publishToQzone only in which SDK
     * method it calls.
     */
    private void doShareToQzone(final Bundle params, final Activity activity) {
        OpenAuthShareManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    /********
     * 说说
     * 
     * @param params
     */
    private void publishToQzone(final Bundle params, final Activity activity) {
        // Used for image posts. mTencent is checked again inside the Runnable because the call
        // runs later on the main thread.
        OpenAuthShareManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.publishToQzone(activity, params, qqShareListener);
                }
            }
        });
    }
}
