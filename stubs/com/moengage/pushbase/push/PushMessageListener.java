// Stand-in for MoEngage's PushMessageListener: shows a MoEngage push as a notification.
package com.moengage.pushbase.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;

public class PushMessageListener {
    private static final String CHANNEL_ID = "moe_default_channel";
    private static int nextNotificationId = 1;

    public void onMessagereceived(Context context, Bundle payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(ConfigurationProvider.getInstance(context).getNotificationSmallIcon())
                .setContentTitle(payload.getString("gcm_title"))
                .setContentText(payload.getString("gcm_alert"))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtras(payload);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(nextNotificationId++, builder.build());
        Logger.i("PushMessageListener: shown " + payload.getString("gcm_title"));
    }

    public void logNotificationClicked(Context context, Intent intent) {
        Logger.i("PushMessageListener: notification clicked " + intent.getExtras());
    }
}
