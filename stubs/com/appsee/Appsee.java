// Stand-in for Appsee (a session-recording service whose servers can't be had here).
package com.appsee;

import android.util.Log;

public class Appsee {
    public static void start() {
        Log.i("Appsee", "Session recording started");
    }
}
