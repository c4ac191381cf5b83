/*
 * Opens screens from a lazily created singleton: custom-scheme deep links, WebViewActivity
 * configured by a Bundle, and any Activity with an optional caller-supplied Bundle. The
 * toWebViewActivity and toWebViewActivityForResult overloads fill defaults (fromType 3, canShare
 * false, no extra object, no request origin). They converge on one full method each, which builds
 * the Bundle with getToWebViewBundle and delegates to AppUtil. No state is kept beyond the single
 * instance.
 */
package cn.j.mirror.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.j.mirror.ui.beauty.BeautyHomeActivity;
import cn.j.mirror.ui.webview.WebViewActivity;

import java.io.Serializable;

public class JcnPageRouter {
    /**
     * Created on first getRouter call and reused afterwards; the router holds no per-call data.
     */
    private static JcnPageRouter jcnPageRouter;
private JcnPageRouter(){}
    /**
     * The check is repeated inside the class lock so that two threads racing on first use cannot
     * each build an instance.
     */
    public static JcnPageRouter getRouter(){
        if(jcnPageRouter==null){
            synchronized (JcnPageRouter.class){
                if(jcnPageRouter==null){
                    jcnPageRouter=new JcnPageRouter();
                }
            }
        }
        return jcnPageRouter;
    }
    public boolean toActionView(Activity context, String actionUrl) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(actionUrl) && context != null) {
            if (actionUrl.startsWith("jcnhers://")||actionUrl.startsWith("jcnguang://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                context.startActivity(intent);
                isOk = true;
            }
        }
        return isOk;
    }
    /**
     * Uses fromType 3 with sharing off and no extra object.
     */
    public void toWebViewActivity(@NonNull Context context, @NonNull String webViewTitle, @NonNull String webViewUrl) {
        toWebViewActivity(context, 3, webViewTitle, webViewUrl, false, null);
    }
    /**
     * Unlike the web-view methods, this does not check context for null.
     */
    public void toBeautyActivity(Context context){
        Intent intent=new Intent(context, BeautyHomeActivity.class);
        context.startActivity(intent);
    }

    public void toWebViewActivity(@NonNull Context context, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl) {
        toWebViewActivity(context, fromType, webViewTitle, webViewUrl, false, null);
    }

    public void toWebViewActivity(@NonNull Context context, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare) {
        toWebViewActivity(context, fromType, webViewTitle, webViewUrl, canShare, null);
    }

    public void toWebViewActivity(@NonNull Context context, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare, Serializable obj) {
        if (context != null) {
            AppUtil.startTargetActivity(context, WebViewActivity.class, getToWebViewBundle(fromType, webViewTitle, webViewUrl, canShare, obj));
        }
    }


    /**
     * The request code is passed through so the result returns to the caller's onActivityResult.
     */
    public void toWebViewActivityForResult(@NonNull Activity context, int reqCode, @NonNull String webViewTitle, @NonNull String webViewUrl) {
        toWebViewActivityForResult(context, reqCode, 3, webViewTitle, webViewUrl, false, null);
    }

    public void toWebViewActivityForResult(@NonNull Activity context, int reqCode, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl) {
        toWebViewActivityForResult(context, reqCode, fromType, webViewTitle, webViewUrl, false, null);
    }

    public void toWebViewActivityForResult(@NonNull Activity context, int reqCode, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare) {
        toWebViewActivityForResult(context, reqCode, fromType, webViewTitle, webViewUrl, canShare, null);
    }

    public void toWebViewActivityForResult(@NonNull Activity context, int reqCode, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare, Serializable obj) {

        toWebViewActivityForResult(context, reqCode, fromType, webViewTitle, webViewUrl, canShare, obj, null);
    }

    public void toWebViewActivityForResult(@NonNull Activity context, int reqCode, int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare, Serializable obj, String from) {

        if (context != null) {
            AppUtil.startTargetActivityForResult(context, WebViewActivity.class, reqCode, getToWebViewBundle(fromType, webViewTitle, webViewUrl, canShare, obj, from));
        }

    }

    public Bundle getToWebViewBundle(int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare, Serializable obj) {
        return getToWebViewBundle(fromType, webViewTitle, webViewUrl, canShare, obj, null);
    }

    /**
     * Title and URL pass through getNotNullString. "request_from" and "towebextra" are added only
     * when present, so the receiving screen must handle their absence.
     */
    public Bundle getToWebViewBundle(int fromType, @NonNull String webViewTitle, @NonNull String webViewUrl, boolean canShare, Serializable obj, String from) {
        Bundle mBundle = new Bundle();
        mBundle.putString("tswebtitle", StringUtil.getNotNullString(webViewTitle));
        mBundle.putString("tsweburl", StringUtil.getNotNullString(webViewUrl));
        mBundle.putBoolean("tbwebshare", canShare);
        mBundle.putInt("tbwebfromtype", fromType);
        if (!TextUtils.isEmpty(from)) {
            mBundle.putString("request_from", from);
        }
        if (obj != null) {
            mBundle.putSerializable("towebextra", obj);
        }
        return mBundle;
    
    }
    /**
     * 可以为指定 page 设置 req
     */
    public void toActivity(Context context,Class<? extends Activity> toClazz,PageReq req){
        // Stays null when no PageReq is given, so the target starts with no extras.
        Bundle bundle=null;
        if(req!=null){
            bundle=req.reqBundle();
        }
        AppUtil.startTargetActivity(context,toClazz,bundle);
    }

    public void toActivity(Context context,Class<? extends Activity> toClazz){
        AppUtil.startTargetActivity(context,toClazz);
    }

    /**
     * Implemented by callers to supply the extras Bundle for a target screen.
     */
    public interface PageReq {
        Bundle reqBundle();
    }
}
