// Stand-in for SoLoader: the served 0.5.1 fails to initialise under Robolectric (the app has no
// native library folder), and React Native's native libraries don't load on the JVM anyway.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
        Log.i("SoLoader", "init (native exopackage: " + nativeExopackage + ")");
    }
}
