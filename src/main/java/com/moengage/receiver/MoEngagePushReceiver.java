/*
 * Receives push broadcasts and forwards them to MoEPushWorker as a wakeful service, so the device
 * stays awake while the notification is handled.
 */
package com.moengage.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.moengage.core.Logger;
import com.moengage.pushbase.push.MoEPushWorker;

/**
 * Used as a wake locked receiver for handling push
 * messages.
 */
public class MoEngagePushReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.v("MoEngagePushReceiver:onReceive:handling notification");
            // The action is rewritten and the component is set explicitly to MoEPushWorker in this
            // app's package, so the worker gets the original extras under SHOW_NOTIFICATION.
            intent.setAction("SHOW_NOTIFICATION");
            ComponentName componentName = new ComponentName(context.getPackageName(), MoEPushWorker.class.getName());
            startWakefulService(context, intent.setComponent(componentName));
        } catch (Exception e) {
            Logger.f("MoEngagePushReceiver:onReceive()", e);
        }
    }
}
