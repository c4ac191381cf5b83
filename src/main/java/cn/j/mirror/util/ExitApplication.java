/*
 * Keeps one shared list of open activities so the app can finish them together, in the order they
 * were registered.
 */
package cn.j.mirror.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ExitApplication {
    private List<Activity> activityList = new LinkedList<>();
    private static ExitApplication instance;

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;

    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // Matches by reference, so the same activity object is stored at most once; registering it
        // again does nothing.
        int num = 0;
        for (Activity _activity : activityList) {
            if (_activity == activity) {
                num++;
            }
        }
        if (num == 0) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        int num = 0;
        for (Activity _activity : activityList) {
            if (_activity == activity) {
                num++;
            }
        }
        if (num > 0) {
            activityList.remove(activity);
        }
    }

    // 遍历所有Activity并finish
    public void finishActivity(Activity activity) {
        // Finishes every tracked activity, not only the one passed in, but removes only that one
        // from the list.
        for (Activity _activity : activityList) {
            _activity.finish();
        }
        activityList.remove(activity);
    }

    //退出APP
    public void exit() {
        // Finishes each tracked activity but leaves them all in the list, then asks the runtime
        // for garbage collection.
        for (Activity activity : activityList) {
            activity.finish();
        }
        clearMemoryCache();
    }

    /**
     * 请求垃圾回收
     */
    public void clearMemoryCache() {
        System.gc();
    }

    /**
     * 获取当前栈顶的Activity
     */
    public Activity getCurrentActivity() {
        // The last added entry counts as the top; null when the list is empty.
        return activityList == null || activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }
}
