// Stand-in for MoEngage's MoEngageNotificationUtils.
package com.moengage.pushbase.push;

import android.os.Bundle;

public class MoEngageNotificationUtils {
    /** MoEngage marks its pushes with push_from=moengage. */
    public static boolean isFromMoEngagePlatform(Bundle extras) {
        return extras != null && "moengage".equals(extras.getString("push_from"));
    }
}
