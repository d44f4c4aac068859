// Stand-in for Crashlytics (its servers can't be had here): keeps the keys that crash reports
// would carry and logs each.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Kit {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    @Override
    protected void onStart(Context context) {
        Log.i("Crashlytics", "Crash reporting on");
    }

    public static void setString(String key, String value) {
        KEYS.put(key, value == null ? "" : value);
        Log.i("Crashlytics", "setString " + key + "=" + value);
    }
}
