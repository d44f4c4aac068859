// Stand-in for MoEngage's PushManager: hands push work to the push module (the GCM module here)
// and keeps the push token.
package com.moengage.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.push.gcm.PushHandlerImpl;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is always the GCM module's handler here. MoEngage finds its push module at run time
     * instead.
     */
    public PushHandler getPushHandler() {
        return PushHandlerImpl.getInstance();
    }

    public void refreshTokenInternal(Context context, String token, String pushRegisteredBy) {
        ConfigurationProvider config = ConfigurationProvider.getInstance(context);
        config.setGCMToken(token);
        config.setDeviceRegistered(true);
        Logger.i("PushManager: refreshTokenInternal token " + token);
    }

    /** What a push module does for the SDK. */
    public interface PushHandler {
        String registerForPushToken(Context context);

        void handlePushPayload(Context context, Intent intent);

        void handlePushPayload(Context context, Bundle pushPayload);

        void handlePushPayload(Context context, Map<String, String> pushPayload);

        void handlePushPayload(Context context, String pushPayload);

        void deleteToken(Context context, String senderId);

        void offLoadToWorker(Context context, String action);

        PushMessageListener getMessageListener();

        String getPushToken(Context context);

        void setMessageListener(Object pushMessageListener);

        void setPushRegistrationFallback(Context context);

        void logNotificationClicked(Context context, Intent intent);
    }
}
