// Stand-in for MoEngage's MoEHelperUtils.
package com.moe.pushlibrary.utils;

import android.os.Bundle;

import com.moengage.core.Logger;

public class MoEHelperUtils {
    public static void dumpIntentExtras(Bundle extras) {
        for (String key : extras.keySet()) {
            Logger.v("Extras: " + key + " : " + extras.get(key));
        }
    }
}
