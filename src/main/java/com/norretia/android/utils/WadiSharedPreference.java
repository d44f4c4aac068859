/*
 * Wraps one private SharedPreferences file behind a lazily created instance for the whole process.
 * Each call resolves the file again from the caller's application context, so any context works
 * and none is held. Writes use apply, so they return before the value reaches disk, while reads
 * see it at once.
 */
package com.norretia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store: one private preferences file shared by native code and JS.
 */
public class WadiSharedPreference {

    private static final String PREFS_NAME = "com.norretia.android.shared_preferences";

    private static WadiSharedPreference instance;

    /**
     * Synchronized so two threads on first use cannot each create an instance.
     */
    public static synchronized WadiSharedPreference getInstance() {
        if (instance == null) {
            instance = new WadiSharedPreference();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        // The application context is used, so passing an activity does not tie the file to that
        // activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSharedValue(Context context, String key, String value) {
        // The four overloads pick the stored type by argument type. A later read must use the
        // matching getter, or SharedPreferences throws ClassCastException.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public void setSharedValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public void setSharedValue(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public void setSharedValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getStringValue(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public boolean getBooleanValue(Context context, String key) {
        // A missing key reads as false here, and as 0 and 0L below, which is the same as a stored
        // false or zero.
        return getPrefs(context).getBoolean(key, false);
    }

    public int getIntValue(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public long getLongValue(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }
}
