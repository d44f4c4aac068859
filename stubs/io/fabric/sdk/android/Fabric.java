// Stand-in for Fabric (its servers can't be had here): starts the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Starting " + kit.getClass().getSimpleName());
            kit.onStart(context.getApplicationContext());
        }
    }
}
