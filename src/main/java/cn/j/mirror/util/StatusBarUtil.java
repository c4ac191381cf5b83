/*
 * Recolours an activity's status bar by changing its window colour and decor-view system UI flags.
 */
package cn.j.mirror.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * White status bar with dark icons (API 23+; older systems keep their bar).
     */
    public static void statusBarLightMode(Activity activity) {
        // The light-icon flag needs API 23, so below that nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.WHITE);
            View decor = window.getDecorView();
            // ORs the flag into the current ones so layout or fullscreen flags already set stay in
            // place.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
