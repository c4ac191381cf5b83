/*
 * Describes another app by its URI scheme and package name, reports whether it can be opened and
 * what it is called, and launches it with a VIEW intent.
 */
package cn.j.mirror.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.j.mirror.util.DeviceUtil;

import java.io.Serializable;

public class DeepLink implements Serializable {
    private static final long serialVersionUID = -5837353079515389108L;
    public String scheme;
    public String pkg;

    public DeepLink(String scheme, String pkg) {
        this.scheme = scheme;
        this.pkg = pkg;
    }

    /**
     * True only when a scheme is set and DeviceUtil reports the package as installed; call this
     * before go.
     */
    public boolean isAvailable(Context context) {
        return !TextUtils.isEmpty(scheme) && DeviceUtil.isAppInstalled(context, pkg);
    }

    public String getAppName(Context context) {
        return DeviceUtil.getAppName(context, pkg);
    }

    /**
     * @param context 用于打开scheme对应页面的Activity
     */
    public void go(Activity context) throws Exception {
        // The scheme string is parsed as the intent URI; startActivity throws if no activity
        // handles it, and that exception reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        context.startActivity(intent);
    }
}
