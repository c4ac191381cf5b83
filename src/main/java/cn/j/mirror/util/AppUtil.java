package cn.j.mirror.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import cn.j.mirror.JcnApplication;

/**
 * Page starts, the loading dialog and app/resource helpers.
 */
public class AppUtil {

    /** Intent extra under which a page receives its bundle. */
    public static final String EXTRA_BUNDLE = "tb";

    /**
     * A null bundle adds no extra, so the page finds no "tb".
     */
    private static Intent buildIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        return intent;
    }

    /**
     * Starts the page with the bundle as extra "tb"; outside an Activity it opens a new task.
     */
    public static void startTargetActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = buildIntent(context, clazz, bundle);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context, such as the application, throws without this
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startTargetActivity(Context context, Class<?> clazz) {
        startTargetActivity(context, clazz, null);
    }

    public static void startTargetActivityForResult(Activity activity, Class<?> clazz, int requestCode, Bundle bundle) {
        // No new-task flag here; the result returns to this activity.
        activity.startActivityForResult(buildIntent(activity, clazz, bundle), requestCode);
    }

    /**
     * Shows a borderless loading spinner over the activity and returns it.
     */
    public static Dialog showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // A transparent window background leaves only the spinner visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The caller dismisses it.
        return dialog;
    }

    /** This app's version code, 0 if unknown. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // versionCode is deprecated from API 28, hence the suppressed warning.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Resolves the string with the given context, or the app's when it is null. */
    public static String getString(Context context, int resId) {
        return (context != null ? context : JcnApplication.getAppContext()).getString(resId);
    }

    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.625 is 26.25 + 0.5, so 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
