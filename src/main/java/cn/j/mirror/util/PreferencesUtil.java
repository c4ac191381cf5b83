/*
 * Typed put and get helpers over one private SharedPreferences file, reached through the
 * application's context so callers need no Context of their own.
 */
package cn.j.mirror.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.j.mirror.JcnApplication;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class PreferencesUtil {

    private static final String NAME = "mirror_preferences";

    /**
     * Looked up on each call rather than held in a field, so it works from any class once the
     * application exists.
     */
    private static SharedPreferences sp() {
        return JcnApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putPreferences(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void putPreferences(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putPreferences(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void putPreferences(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getPreferences(String key, boolean defValue) {
        // Reading a key stored as another type throws ClassCastException rather than returning the
        // default.
        return sp().getBoolean(key, defValue);
    }

    public static Integer getPreferences(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static String getPreferences(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
