// Stand-in for the Tune SDK (its attribution servers can't be had here): keeps the profile it
// would send and logs each measurement, handing each request it queues to the listener; a
// referral URL is handed to the deeplink listener.
package com.tune;

import android.content.Context;
import android.util.Log;

import com.tune.ma.push.settings.TuneNotificationBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Tune {
    private static final String TAG = "Tune";
    private static Tune instance;
    private final Map<String, Object> profile = new HashMap<>();
    private final String advertiserId;
    private TuneDeeplinkListener deeplinkListener;
    private TuneListener listener;

    private Tune(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * The context, conversion key and turnOnTMA flag are ignored in this stub, unlike the Tune
     * SDK, which uses the conversion key with the advertiser ID to authenticate its measurements.
     */
    public static synchronized Tune init(Context context, String advertiserId, String conversionKey, boolean turnOnTMA) {
        instance = new Tune(advertiserId);
        Log.i(TAG, "init advertiser " + advertiserId);
        return instance;
    }

    public static synchronized Tune getInstance() {
        return instance;
    }

    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    public void measureEvent(TuneEvent event) {
        Log.i(TAG, "measureEvent " + event);
        if (listener != null) {
            listener.enqueuedRequest("measure?advertiser_id=" + advertiserId, event.toJson());
        }
    }

    /**
     * The flag is only logged in this stub, unlike the Tune SDK, which keeps it and sends it with
     * its measurements.
     */
    public void setExistingUser(boolean existing) {
        Log.i(TAG, "setExistingUser " + existing);
    }

    /** A deep link opened the app: the listener gets it to open. */
    public void setReferralUrl(String url) {
        Log.i(TAG, "setReferralUrl " + url);
        if (deeplinkListener != null) {
            deeplinkListener.didReceiveDeeplink(url);
        }
    }

    public void setListener(TuneListener listener) {
        this.listener = listener;
    }

    public void registerDeeplinkListener(TuneDeeplinkListener listener) {
        deeplinkListener = listener;
    }

    public void registerCustomProfileString(String variableName) {
        register(variableName);
    }

    public void registerCustomProfileDate(String variableName) {
        register(variableName);
    }

    private void register(String variableName) {
        if (!profile.containsKey(variableName)) {
            profile.put(variableName, null);
            Log.i(TAG, "registered profile variable " + variableName);
        }
    }

    public void setCustomProfileStringValue(String variableName, String value) {
        setProfile(variableName, value);
    }

    public void setCustomProfileDate(String variableName, Date value) {
        setProfile(variableName, value);
    }

    /** Values of unregistered variables are dropped. */
    private void setProfile(String variableName, Object value) {
        if (profile.containsKey(variableName)) {
            profile.put(variableName, value);
            Log.i(TAG, "profile " + variableName + "=" + value);
        } else {
            Log.w(TAG, "unregistered profile variable " + variableName);
        }
    }

    /**
     * The builder is only logged in this stub and never shapes a notification, unlike the Tune
     * SDK, which uses it to build the notifications for its pushes.
     */
    public void setPushNotificationBuilder(TuneNotificationBuilder builder) {
        Log.i(TAG, "setPushNotificationBuilder " + builder);
    }
}
