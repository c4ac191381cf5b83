/*
 * Hosts one web page whose URL and title arrive in the intent's "tb" bundle, and ties that page to
 * the app. onPrepareViews wires the views, the chrome client and the page client, then
 * handlePageBundle installs the JavaScript bridge through WebviewManager and calls loadWeb. Every
 * later link navigation inside the page also goes back through loadWeb. The bridge callback stores
 * a JavaScript function name and a share object in fields that onActivityResult and onResume later
 * use to push picked images or share results back into the page. File uploads from page inputs,
 * saving images on long press, and back handling ruled by the noBack flag are handled here too.
 */
package cn.j.mirror.ui.webview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.j.mirror.R;
import cn.j.mirror.model.web.ShareInfoEntity;
import cn.j.mirror.net.JcnIOListener;
import cn.j.mirror.net.RequestManager;
import cn.j.mirror.sdk.share.WeiboShareApiManager;
import cn.j.mirror.ui.BaseActivity;
import cn.j.mirror.ui.pic.SelectPhotoActivity;
import cn.j.mirror.util.ImgUtil;
import cn.j.mirror.util.ImgUtilEx;
import cn.j.mirror.util.LogUtil;
import cn.j.mirror.util.NetWorkUtil;
import cn.j.mirror.util.ShareDao;
import cn.j.mirror.util.ToastUtil;
import cn.j.mirror.util.UIHelper;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    private WebView activity_webview_web = null;
    private ProgressBar activity_webview_loading = null;
    private LinearLayout activity_webview_share = null;
    private LinearLayout mNetUnavailableLayout;
    /**
     * Set by the bridge callback; onResume reloads its result URL after a successful share, and
     * either image upload result clears it.
     */
    private ShareInfoEntity shareInfoEntity = null;
    /**
     * Name of a page JavaScript function, set by the bridge; onActivityResult calls it with Base64
     * image data.
     */
    private String refreshSNSCallbackMethod;
    /**
     * Once true it stays true for the life of the activity, so back and the header back button
     * close the activity instead of stepping through WebView history.
     */
    private boolean noBack;
    private String mOrigUrl;
    private String mOrigTitle;
    private WebviewManager mWebViewManager;
    /**
     * Kept so onBackPressed can dismiss the image action sheet before doing anything else.
     */
    private AlertView imageMenuDialog;
    /**
     * Creates the manager on the first call and returns that same instance on later calls.
     */
    public WebviewManager getWebViewManager() {
        if (mWebViewManager == null){
            mWebViewManager = new WebviewManager();
        }
        return mWebViewManager;
    }
    @Override
    public boolean enableCheckUpdate() {
        return true;
    }
    @Override
    protected void onPrepareLayout() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onPrepareViews() {
        activity_webview_web = (WebView) findViewById(R.id.activity_webview_web);
        activity_webview_loading = (ProgressBar) findViewById(R.id.activity_webview_loading);
        activity_webview_share = (LinearLayout) findViewById(R.id.activity_webview_share);
        titleLayout = (LinearLayout) findViewById(R.id.home_title);
        // Long press on an image or linked image offers a save sheet; the listener returns true in
        // every branch, so the long press is always consumed here.
        activity_webview_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view instanceof WebView) {
                    WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                    if (null != result) {
                        int type = result.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
                            // For both image hit types, getExtra holds the image URL.
                            String imgUrl = result.getExtra();
                            showImagMenu(imgUrl);
                        }
                    }
                    return true;
                }
                return true;
            }
        });
        mNetUnavailableLayout = (LinearLayout) findViewById(R.id.webview_layout_net_unavailable);
        // Hidden until loadWeb finds there is no network.
        mNetUnavailableLayout.setVisibility(View.GONE);
        // Clients are set before handlePageBundle so the first load already reports progress,
        // titles and errors to this activity.
        setWebViewClient();
        handlePageBundle();
    }
    /**
     * Request code that onActivityResult matches to route a file-chooser result back to the page.
     */
    private static final int FILECHOOSER_RESULTCODE = 2888;
    /**
     * Callback of the older openFileChooser entry points, which take a single Uri;
     * onActivityResult answers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback of onShowFileChooser, which takes a Uri array; it is cleared after it has been
     * answered.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private JcnJavascriptInterface jcnJavascriptInterface;
    /**
     * Receives calls from the JavaScript bridge; it only records state or toggles views, and the
     * stored method name and share object are used later in onActivityResult and onResume.
     */
    private JcnJavascriptInterface.JcnJavascriptInterCallback mJcnJavascriptInterfaceCallBack = new JcnJavascriptInterface.JcnJavascriptInterCallback() {
        @Override
        public void setJsCallbackMethodName(String methodName) {
            refreshSNSCallbackMethod = methodName;
        }

        @Override
        public void setJsCallbackShareObj(ShareInfoEntity shareObj) {
            shareInfoEntity = shareObj;
        }

        @Override
        public void onBackToApp() {

        }

        @Override
        public void onSetTitleVisible(int visible) {
            if (titleLayout != null) {
                // 1 shows the title bar; any other value hides it.
                titleLayout.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onLoadingViewVisibility(int visible) {
            if (activity_webview_loading != null) {
                // The value goes straight to setVisibility, so the page has to send View constants
                // such as View.VISIBLE or View.GONE.
                activity_webview_loading.setVisibility(visible);
            }
        }
    };

    /**
     * Builds the bridge bound to this WebView and callback, keeps it in a field, then lets
     * initWebview apply settings and register it; it runs before loadWeb so the first page can
     * already call it.
     */
    private void setJcnJavascriptInterface() {
        JcnJavascriptInterface jcnJavascriptInterface = new JcnJavascriptInterface(this, activity_webview_web);
        jcnJavascriptInterface.setJcnJavascriptInterCallback(mJcnJavascriptInterfaceCallBack);
        this.jcnJavascriptInterface = jcnJavascriptInterface;
        WebviewManager.initWebview(activity_webview_web, jcnJavascriptInterface);
    }

    /**
     * Shows a sheet with save and cancel entries; any position other than 1, the cancel entry,
     * downloads imageUrl.
     */
    private void showImagMenu(final String imageUrl) {
        imageMenuDialog =
                new AlertView(null,null,null,null,new String[]{getString(R.string.save_image),getString(R.string.actionsheet_cancel)},
            this, AlertView.Style.ActionSheet, new OnItemClickListener() {
        @Override
        public void onItemClick(Object o, int position) {
            // position 1 is the cancel item
            if(position!=1){
                downloadImage(imageUrl);
            }
        }
    })
                .setCancelable(true);
        imageMenuDialog.show();
    }

    private void downloadImage(String url) {
        // The target path comes from ImgUtil under mirror/download; if a non-empty file is already
        // there the download is skipped and only the path is reported.
        File cacheFile = new File(ImgUtil.getFileByTimemillis(url, "mirror/download", false, 0));
        if(cacheFile != null && cacheFile.exists() && cacheFile.length()>0){
            ToastUtil.showToast(this,getString(R.string.mm_save_repetition,cacheFile));
        } else {
            // This activity is passed in, the same object onDestroy hands to
            // RequestManager.cancelAll; on completion the file is added to the system album.
            RequestManager.getManager().downloadFile(this,url,cacheFile,new JcnIOListener<File>(){
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onComplete(File result) {
                    String path  = result.getAbsolutePath();
                    // The boolean from insertBMToAbulm picks the success toast with the path or
                    // the failure toast.
                    if(ImgUtilEx.insertBMToAbulm(WebViewActivity.this, path)) {
                        ToastUtil.showToast(WebViewActivity.this,getString(R.string.mm_save_repetition,path));
                    } else {
                        ToastUtil.showToast(WebViewActivity.this,getString(R.string.save_image_fail));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(WebViewActivity.this,getString(R.string.save_image_fail));
                }
            });
        }
    }

    /**
     * Does nothing when the intent has no "tb" bundle; otherwise reads URL and title, sets up the
     * header, installs the bridge, then loads the URL with the spinner.
     */
    private void handlePageBundle() {
        Bundle bundle = getIntent().getBundleExtra("tb");
        if (bundle != null) {
            mOrigUrl = bundle.getString("tsweburl");
            mOrigTitle = bundle.getString("tswebtitle");
            boolean isHideAppbar = false;
            if (isHideAppbar) {
                if (titleLayout != null){
                    titleLayout.setVisibility(View.GONE);
                }
            } else {
                initHeader(mOrigTitle);
            }
            setJcnJavascriptInterface();
            loadWeb(mOrigUrl);
        }
    }

    /**
     * The title is shown only when non-empty, and later page titles replace it through
     * onReceivedTitle. The back button goes through onGoBack and the more button opens the dialog
     * handled by dialogMore.
     */
    protected void initHeader(String title) {
        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }
        showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoBack();
            }
        });
        showRightMoreButton(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UIHelper.showWebviewMoreDialog(WebViewActivity.this,dialogMore);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume", "" + ShareDao.shareStatus);
        // ShareDao.shareStatus is static, so a share finished in another screen is seen here on
        // return; the page then loads the share result URL without the spinner.
        if (ShareDao.shareStatus == ShareDao.SHARE_STATUS_SUCCESS && shareInfoEntity != null && shareInfoEntity.result != null) {
            loadWeb(shareInfoEntity.result, false);
            // Reset so the share result is loaded only once per successful share.
            ShareDao.shareStatus = ShareDao.SHARE_STATUS_NORMAL;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops and an empty document replaces the page, so the current page is unloaded
        // before the WebView is destroyed.
        activity_webview_web.stopLoading();
        activity_webview_web.loadData("", "text/html", "utf-8");
        WeiboShareApiManager.setSsoHandlerNull();
        // Cancels requests registered with this activity, such as image downloads.
        RequestManager.cancelAll(this);
        activity_webview_web.destroy();
    }

    private void setWebViewClient() {
        activity_webview_web.setWebChromeClient(new WebChromeClientEx() {

            // Single entry for every chooser path: stores whichever callback was passed, then
            // offers a chooser of image pickers with a camera intent added. The camera writes to
            // DCIM/browser-photos/<millis>.jpg and that Uri is kept in mCapturedImageURI, because
            // a camera result can come back with no intent.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> valueCallback) {
                mUploadMessage = uploadMsg;
                mValueCallback = valueCallback;
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File externalDataDir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
                    cameraDataDir.mkdirs();
                    String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    mCapturedImageURI = Uri.fromFile(new File(mCameraFilePath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i, "拍照或选择照片");
                    // EXTRA_INITIAL_INTENTS lists the camera next to the gallery apps in the same
                    // chooser.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
                    startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    // The page's chooser gets no file, so it is not left waiting.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(null);
                        mValueCallback = null;
                    }
                }
            }

            // Older entry point; routed to the two-callback version with no array callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The accept type and capture hints are not used; only the callback is passed on.
                openFileChooser(uploadMsg, null);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView the callback will be answered, by onActivityResult
                // or by the catch branch above.
                openFileChooser(null, uploadMsg);
                return true;
            }

            /**
             * 调试web端代码执行时加载
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Forwards to the three-argument overload, whose body is empty, and returns true
                // so WebView treats the message as handled.
                onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title replaces the header title, including the one taken from the
                // intent.
                showTitle(title);
                super.onReceivedTitle(view, title);
            }

        });
        activity_webview_web.setWebViewClient(new MyWebViewClient());
    }

    private LinearLayout titleLayout;

    public void loadWeb(final String url) {
        // Shows the spinner by default.
        loadWeb(url, true);
    }

    /**
     * Null or empty URLs are ignored; the two custom schemes are handed to the system and the
     * activity finishes even when no app opened them; with no network the offline panel shows and
     * tapping it retries the same URL; otherwise the panels hide and the URL loads.
     */
    public void loadWeb(final String url, boolean showLoading) {
        if (null != url && url.length() != 0) {
            if (url.startsWith("jcnhers://") || url.startsWith("jcnguang://")) {
                //DEEPLINK
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                finish();
            } else {
                if (!NetWorkUtil.isNetworkConnected(this)) {
                    if (titleLayout.getVisibility() == View.GONE)
                        titleLayout.setVisibility(View.VISIBLE);
                    mNetUnavailableLayout.setVisibility(View.VISIBLE);
                    mNetUnavailableLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadWeb(url);
                        }
                    });
                } else {
                    // Online, the home_title layout is hidden; it shows again only with the
                    // offline panel or when the page asks through onSetTitleVisible.
                    titleLayout.setVisibility(View.GONE);
                    mNetUnavailableLayout.setVisibility(View.GONE);
                    if (showLoading) {
                        activity_webview_loading.setVisibility(View.VISIBLE);
                    }
                    //判断url里面是否增加noBack这个参数，来控制返回键是界面返回还是Activity的退出
                    if (url.contains("noBack=1") || url.contains("noback=1")) {
                        noBack = true;
                    }
                    activity_webview_web.loadUrl(url);
                }
            }
        }
    }

    /**
     * Paths returned by the album picker; only the first one is used.
     */
    private List<String> selectList;

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the spinner and shows a short toast with the WebView's error description.
            activity_webview_loading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "页面加载失败！" + description,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is hidden whether or not it was shown for this load.
            activity_webview_loading.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("shouldOverrideUrlLoading ", "" + url);
            // Every navigation goes through loadWeb without the spinner, so the custom schemes,
            // the network check and the noBack flag also apply to in-page links; returning true
            // stops WebView from loading the URL itself.
            loadWeb(url, false);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, url);
        }

    }

    @Override
    public void onBackPressed() {
        // Order of checks: an open image sheet closes first; then WebView history steps back
        // unless noBack is set, and the close item appears so the user can leave in one tap;
        // otherwise the activity finishes.
        if (imageMenuDialog != null
                && imageMenuDialog.isShowing()) {
            imageMenuDialog.dismiss();
        } else if (activity_webview_web.canGoBack() && !noBack) {
            showAppBarItemClose(true);
            activity_webview_web.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Ignores chooser results when no callback is waiting.
            if (null == mUploadMessage && null == mValueCallback)
                return;
            Uri result = null;
            try {
                // A cancelled pick gives a null result, which is still delivered below so the
                // page's file input is released.
                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    if (null == intent) {
                        // A camera capture can return no intent, so the Uri prepared in
                        // openFileChooser is used.
                        result = mCapturedImageURI;
                    } else {
                        result = intent.getData();
                        String path = ImgUtil.getPath(this, result);
                        if (!path.startsWith("file://")) {
                            path = "file://" + path;
                        }
                        result = Uri.parse(path);
                    }
                }
            } catch (Exception e) {

            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
            }
            if (mValueCallback != null) {
                Uri[] uris = new Uri[]{result};
                // The array callback receives null rather than an array holding null when nothing
                // was picked.
                if (uris[0] != null) {
                    mValueCallback.onReceiveValue(uris);
                } else {
                    mValueCallback.onReceiveValue(null);
                }
                // Cleared so a later result does not reach an answered callback.
                mValueCallback = null;
            }
        } else if (requestCode == JcnJavascriptInterface.UPLOAD_IMG_STREAM_ABULM && resultCode == SelectPhotoActivity.RESULT_OK) {
            // Cleared so onResume does not reload an old share result after an upload.
            shareInfoEntity = null;
            LogUtil.e("------------>", "UPLOAD_IMG_STREAM onac");
            String path = "";
            selectList = intent.getStringArrayListExtra("loadimagepath");
            if (selectList != null && selectList.size() > 0) {
                path = selectList.get(0);
            }
            byte[] bytes = ImgUtil.getBMbyteFromPath(path);
            if (bytes != null && bytes.length > 0) {
                // NO_WRAP keeps the data on one line, and Base64 has no quote characters, so it
                // fits inside the single-quoted argument of the javascript: call to the function
                // named by refreshSNSCallbackMethod.
                String jspara = Base64.encodeToString(bytes, Base64.NO_WRAP);
                activity_webview_web.loadUrl("javascript:" + refreshSNSCallbackMethod + "('" + (jspara) + "')");
            } else {
                // Null or empty bytes show the error toast instead of calling the page.
                ToastUtil.showToast(this, R.string.webview_selected_photo_error);
            }
        } else if (requestCode == JcnJavascriptInterface.UPLOAD_IMG_STREAM_TAKEPHOTO && resultCode == SelectPhotoActivity.RESULT_OK) {
            //UPLOAD_IMG
            shareInfoEntity = null;
            // The camera upload returns one path as a String under the same extra key, not a list.
            String path = intent.getStringExtra("loadimagepath");
            byte[] imageBytes = ImgUtil.getBMbyteFromPath(path);
            // When no bytes come back, nothing is sent to the page and no toast is shown.
            if (imageBytes != null) {
                String jspara = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                activity_webview_web.loadUrl("javascript:" + refreshSNSCallbackMethod + "('" + (jspara) + "')");
            }
        }
    }

    /**
     * Set in openFileChooser and read when a camera result comes back with no intent.
     */
    private Uri mCapturedImageURI = null;

    /**
     * Shown after the first in-page back step so the activity can be closed from any history
     * depth.
     */
    private void showAppBarItemClose(boolean show) {
        FrameLayout ll = (FrameLayout) findViewById(R.id.appbar_web_item_close);
        ll.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onClickAppBarCloseItem(View mView) {
        if (activity_webview_web != null) {
            // Finishes the activity whatever the history depth.
            finish();
        }
    }

    /**
     * Same rule as onBackPressed, without the image-sheet step.
     */
    private void onGoBack() {
        if (activity_webview_web != null) {
            if (activity_webview_web.canGoBack() && !noBack) {
                showAppBarItemClose(true);
                activity_webview_web.goBack();
            }
            else {
                finish();
            }
        }
    }

    /**
     * 更多
     */
    private View.OnClickListener dialogMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects each button's tag to hold its Dialog, which is dismissed before the action
            // runs.
            Dialog d = (Dialog) v.getTag();
            d.dismiss();
            // The page currently shown, which can differ from mOrigUrl after navigation.
            String url = activity_webview_web.getUrl();
            switch (v.getId()) {
                case R.id.more_open:
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            // Opens the current URL in another app; if none can handle it, the
                            // exception is only printed.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.more_refresh:
                    activity_webview_web.reload();
                    break;
                case R.id.more_copylink:
                    if (!TextUtils.isEmpty(url)) {
                        ClipboardManager cmb = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the current URL as plain text.
                        ClipData clip = ClipData.newPlainText("simple", url);
                        cmb.setPrimaryClip(clip);
                        ToastUtil.showToast(WebViewActivity.this,"已复制到剪贴板");
                    }

                    break;
            }
        }
    };
}
