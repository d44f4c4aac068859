// Stand-in for MoEngage's MoEPushWorker: the service that runs push work handed to it.
package com.moengage.pushbase.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MoEPushWorker extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread, not on an IntentService worker thread.
            new MoEPushWorkerTask(this, intent.getAction(), intent.getExtras()).run();
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
