package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;

/**
 * Connects a native bridge to the screen it serves, when it is made from an activity.
 */
final class BridgeInstaller {

    private final Context context;
    private final NativeBridge nativeBridge;

    BridgeInstaller(Context context, NativeBridge nativeBridge) {
        this.context = context;
        this.nativeBridge = nativeBridge;
    }

    void install() {
        if (context instanceof Activity) {
            nativeBridge.attach((Activity) context);
        }
    }
}
