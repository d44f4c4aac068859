// Stand-in for MoEngage's PushUtils. Retries that the SDK would schedule with alarms are logged.
package com.moengage.pushbase;

import android.content.Context;
import android.content.Intent;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.pushbase.push.MoEPushWorker;

public class PushUtils {
    public static boolean shouldRegisterForPush(Context context) {
        return !ConfigurationProvider.getInstance(context).isPushNotificationOptedOut();
    }

    public static void offLoadTaskToWorker(Context context, String action) {
        context.startService(new Intent(context, MoEPushWorker.class).setAction(action));
    }

    public static void scheduleDeviceRegistrationCall(Context context) {
        Logger.i("PushUtils: device registration retry scheduled");
    }

    /**
     * Nothing is scheduled, so the retry never runs.
     */
    public static void schedulePushRegistration(Context context, long delayHours, String action) {
        Logger.i("PushUtils: " + action + " scheduled in " + delayHours + " h");
    }
}
