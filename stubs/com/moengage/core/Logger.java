// Stand-in for MoEngage's Logger.
package com.moengage.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "MoEngage";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void f(String message, Throwable t) {
        Log.wtf(TAG, message, t);
    }
}
