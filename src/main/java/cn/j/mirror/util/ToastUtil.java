/*
 * Shows short toasts and does nothing for a null context; the resource-id overload resolves its
 * text through AppUtil.getString first.
 */
package cn.j.mirror.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    
	public static void showToast(Context context, String txt) {
		if (context != null) {
			Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showToast(Context context, int txtResId) {
		showToast(context, AppUtil.getString(context, txtResId));
	}
}
