// Stand-in for Google Play services' GcmListenerService: a delivered GCM message intent reaches
// onMessageReceived(from, extras).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(extras == null ? null : extras.getString("from"), extras);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The default handling of a message no listener takes: it is logged and dropped. */
    public void onMessageReceived(String from, Bundle data) {
        Log.i("GCM", "Unhandled message from " + from + ": " + data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
