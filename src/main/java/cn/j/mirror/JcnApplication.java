package cn.j.mirror;

import android.app.Application;
import android.content.Context;

import cn.j.mirror.util.fresco.FrescoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application. Holds the process-wide context and a small in-memory cache shared
 * between pages, e.g. the start config's update notice under "UPDATE_CONFIG".
 */
public class JcnApplication extends Application {

    /**
     * Null until onCreate runs; static so helpers without a Context can reach it.
     */
    private static Context appContext;

    /**
     * Not synchronized, and entries stay until the process ends.
     */
    private static final Map<String, Object> appCache = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else: RequestManager and JCNDownloadManager read it at class load.
        appContext = getApplicationContext();
        // Fresco has to be set up before any of its views is inflated.
        FrescoHelper.getInstance().init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes memory pressure on to Fresco so its caches can shrink.
        FrescoHelper.getInstance().onTrimMemory(level);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Map<String, Object> getAppCache() {
        return appCache;
    }
}
