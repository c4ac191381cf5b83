package cn.j.mirror.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.j.mirror.JcnApplication;

/**
 * Screen metrics and installed-package information.
 */
public class DeviceUtil {

    /** Screen width in px. */
    public static int getWidth() {
        // Works only after JcnApplication.onCreate; the value follows the current orientation.
        return JcnApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getHeight() {
        return JcnApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest px, as AppUtil.dp2Px does.
     */
    public static int getPxFromDip(int dip) {
        return AppUtil.dp2Px(JcnApplication.getAppContext(), dip);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return OSUtil.checkIsApkInstalledByPkgName(context, pkg);
    }

    /**
     * @return the package's info, or null when it is not installed
     */
    public static PackageInfo getPackgeInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** This app's version name, "" if unknown. */
    public static String getVersionName() {
        Context context = JcnApplication.getAppContext();
        PackageInfo info = getPackgeInfo(context, context.getPackageName());
        // A manifest without versionName gives null, returned as "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        return AppUtil.getVersionCode(context);
    }

    /** This app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * @return the label of the given package, or null when it is not installed
     */
    public static String getAppName(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike getAppName(Context), a missing package is a normal case here.
            return null;
        }
    }
}
