// Stand-in for Crashlytics (its servers can't be had here): logs the keys that crash reports
// would carry.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    protected void onStart(Context context) {
        Log.i("Crashlytics", "Crash reporting on");
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", "setString " + key + "=" + value);
    }
}
