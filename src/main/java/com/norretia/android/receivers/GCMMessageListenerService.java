/*
 * Routes each incoming GCM message: bundles recognised as MoEngage payloads go to the MoEngage
 * push handler, and other messages take the default GcmListenerService path.
 */
package com.norretia.android.receivers;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;

public class GCMMessageListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        // A null bundle is dropped unhandled.
        if (bundle == null) {
            return;
        }
        if (MoEngageNotificationUtils.isFromMoEngagePlatform(bundle)) {
            PushManager.getInstance().getPushHandler().handlePushPayload(getApplicationContext(), bundle);
        } else {
            super.onMessageReceived(s, bundle);
        }
    }

}
