package com.moengage.worker;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.core.Logger;
import com.moengage.push.PushManager;
import com.moengage.push.gcm.PushHandlerImpl;
import com.moengage.pushbase.PushUtils;

/**
 * Base Listener service for GCM push messages
 * <p>
 * All push messages are first consumed here and then passed to the
 * push handler for further processing.
 */
public class MoEGCMListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle pushPayload) {
        if (pushPayload == null) return;

        String message = pushPayload.getString("message");
        Logger.v("MoEGCMListenerService:From: " + from);
        Logger.v("MoEGCMListenerService:Message: " + message);
        MoEHelperUtils.dumpIntentExtras(pushPayload);
        if(!PushUtils.shouldRegisterForPush(getApplicationContext())){
            return;
        }
        if (pushPayload.containsKey("registration_id")) {
            String gcmToken = pushPayload.getString("registration_id");
            PushManager.getInstance().refreshTokenInternal(getApplicationContext(), gcmToken, "");
        } else {
            PushHandlerImpl.getInstance().handlePushPayload(getApplicationContext(), pushPayload);
        }

    }

}
