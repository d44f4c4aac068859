/*
 * Implements the GCM push handler. It fetches and deletes the instance-ID token, stores token
 * state through ConfigurationProvider, and routes Bundle payloads either onto the MoEDispatcher
 * queue (main thread) or straight to the message listener (any other thread). Token fetches are
 * gated by PushUtils.shouldRegisterForPush and by the Play Services version check. A failed fetch
 * schedules a registration retry and logs a push failure event. The Map and String payload
 * variants only log an error, and the Intent variant does nothing.
 */
package com.moengage.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.core.MoEDispatcher;
import com.moengage.push.PushManager;
import com.moengage.pushbase.PushUtils;
import com.moengage.pushbase.push.MoEPushWorkerTask;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

/**
 * Handles push payloads from the GCM module.
 * <p>
 * All functionality from push api is forwarded to the underlying GCM services.
 */
public class PushHandlerImpl implements PushManager.PushHandler {
    /**
     * Threshold compared against the compiled-in Play Services version code: canUseInstanceID is
     * true only when that code is at least 7500000.
     */
    private static final long GOOGLE_PLAY_SERVICES_75 = 7500000;
    /**
     * Every constructor call overwrites this, so the most recently constructed handler is the one
     * getInstance returns.
     */
    private static PushHandlerImpl _INSTANCE;
    private PushMessageListener pushMessageListener;

    public PushHandlerImpl() {
        _INSTANCE = this;
    }

    /**
     * Creates a handler only when none exists yet; the constructor itself stores the reference, so
     * the result of new is not needed here.
     */
    public static PushHandlerImpl getInstance() {
        if (_INSTANCE == null) {
            new PushHandlerImpl();
        }
        return _INSTANCE;
    }

    @Override
    public String registerForPushToken(Context context) {
        // The registered flag is cleared before fetching, so the same gates and side effects as
        // getPushToken apply to the new token.
        ConfigurationProvider.getInstance(context).setDeviceRegistered(false);
        return getPushToken(context);
    }

    @Override
    public void handlePushPayload(Context context, Intent intent) {
        // Not used by the GCM module
    }

    @Override
    public void handlePushPayload(@NonNull Context context, @NonNull Bundle pushPayload) {
        if (pushPayload == null || context == null) {
            return;
        }
        try {
            // On the main thread the payload is queued at the front of the dispatcher as a
            // SHOW_NOTIFICATION worker task. On any other thread the listener handles it inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MoEDispatcher.getInstance(context).addTaskToQueueBeginning(
                        new MoEPushWorkerTask(context, "SHOW_NOTIFICATION", pushPayload));
            } else {
                getMessageListener().onMessagereceived(context, pushPayload);
            }
        } catch (Exception e) {
            // Exceptions from queueing or from the listener are only logged, never rethrown.
            Logger.e("PushHandlerImpl(GCM): handlePushPayload() ", e);
        }
    }

    @Override
    public void deleteToken(Context context, String senderId) {
        ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance(context);
        Logger.i("PushHandlerImpl(GCM):deleting token");
        if (canUseInstanceID()) {
            InstanceID instanceID = InstanceID.getInstance(context);
            try {
                // A null senderId falls back to the configured sender id.
                String gcmSenderId = senderId == null ?
                        configurationProvider.getSenderIdIfAny() : senderId;
                instanceID.deleteToken(gcmSenderId, "GCM");
            } catch (Exception e) {
                Logger.e("PushHandlerImpl(GCM): delete GCM Token ", e);
            }
        }
        // The stored token is cleared even when InstanceID can't be used or the delete threw.
        configurationProvider.setGCMToken(null);
    }

    @Override
    public void offLoadToWorker(Context context, String action) {
        PushUtils.offLoadTaskToWorker(context, action);
    }

    public static boolean canUseInstanceID() {
        return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GOOGLE_PLAY_SERVICES_75;
    }

    @Override
    public PushMessageListener getMessageListener() {
        // Creates the default listener lazily unless one was set earlier through
        // setMessageListener.
        if (pushMessageListener == null) {
            pushMessageListener = new PushMessageListener();
        }
        return pushMessageListener;
    }

    @Override
    public void handlePushPayload(Context context, Map<String, String> pushPayload) {
        Logger.e("PushHandlerImpl(GCM):handlePushPayload This method takes map as parameter" +
                " should not be called in gcm module");
    }

    @Override
    public String getPushToken(Context context) {
        // Returns null without touching any token state when registration isn't required.
        if (!PushUtils.shouldRegisterForPush(context)) {
            return null;
        }
        ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance(context);
        if (canUseInstanceID()) {
            Logger.i("PushHandlerImpl : registerForGCM will use instance ID");
            InstanceID instanceID = InstanceID.getInstance(context);
            try {
                String gcmSenderId = configurationProvider.getSenderIdIfAny();
                // With no sender id, no token request is made and null is returned.
                if (TextUtils.isEmpty(gcmSenderId)) {
                    Logger.e("PushHandlerImpl(GCM): getPushToken() : sender id is empty cannot register for push");
                    return null;
                }
                String gcmToken = instanceID.getToken(gcmSenderId, "GCM", null);
                // A non-empty token is passed to PushManager.refreshTokenInternal before being
                // returned. An empty or null token falls through to return null.
                if (!TextUtils.isEmpty(gcmToken)) {
                    PushManager.getInstance().refreshTokenInternal(context, gcmToken, "");
                    return gcmToken;
                }
            } catch (Exception e) {
                // Any failure schedules another device registration attempt and records a push
                // failure event with the exception message; the method then returns null.
                PushUtils.scheduleDeviceRegistrationCall(context);
                Logger.e("PushHandlerImpl(GCM):registerForGCM ", e);
                MoEHelper.getInstance(context).getDelegate().logPushFailureEvent(context, e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void handlePushPayload(Context context, String pushPayload) {
        Logger.e("PushHandlerImpl(GCM):This method should only be called from the baidu module");
    }

    @Override
    public void setMessageListener(Object pushMessageListener) {
        // instanceof is false for null too, so a null or foreign listener is rejected and the
        // previous listener stays in place.
        if (!(pushMessageListener instanceof PushMessageListener)) {
            Logger.e("PushHandlerImpl(GCM):setMessageListener Custom Listener does not extend PushMessageListener");
            return;
        }
        this.pushMessageListener = (PushMessageListener) pushMessageListener;
    }

    @Override
    public void setPushRegistrationFallback(Context context) {
        ConfigurationProvider config = ConfigurationProvider.getInstance(context);
        //Proceed only if push registration is required and push token is not fetched
        if (PushUtils.shouldRegisterForPush(context)
                && TextUtils.isEmpty(config.getGCMToken())) {
            PushUtils.schedulePushRegistration(context, 2,
                    "PUSH_REG_FALLBACK");
        }
    }

    @Override
    public void logNotificationClicked(Context context, Intent intent) {
        // Delegates to the current listener, which is the default one if none was set.
        getMessageListener().logNotificationClicked(context, intent);
    }

}
