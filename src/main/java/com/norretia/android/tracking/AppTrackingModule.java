/*
 * Exposes app analytics to JavaScript as the WDITrackingBridge React Native module and fans each
 * call out to Facebook, Google Tag Manager, Tune and MoEngage wrappers. The static init must run
 * first with the Application context. It sets SDK state the per-instance trackers rely on, such as
 * the Facebook logger and the Analytics instance, and MoEngageTracking.init casts the context to
 * Application. The constructor then builds one tracker of each kind for this module.
 */
package com.norretia.android.tracking;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.norretia.android.utils.WadiSharedPreference;

public class AppTrackingModule extends ReactContextBaseJavaModule {

    private GtmTracking gtmTracking;

    private FacebookTracking facebookTracking;

    private TuneTracking tuneTracking;

    private MoEngageTracking moEngageTracking;

    private ReactApplicationContext reactApplicationContext;

    AppTrackingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;

        facebookTracking = new FacebookTracking();
        gtmTracking = new GtmTracking(reactContext);
        tuneTracking = new TuneTracking(reactContext);
        moEngageTracking = new MoEngageTracking(reactContext);
    }

    public static void init(Context context) {
        boolean isExistingUser = isExisting(context);

        FacebookTracking.init(context);
        GtmTracking.init(context);

        TuneTracking.init(context, isExistingUser);
        MoEngageTracking.init(context, isExistingUser);
    }

    /**
     * A user counts as existing when a non-empty locale is already stored in shared preferences;
     * the result is passed to Tune and MoEngage at start-up.
     */
    private static boolean isExisting(Context context) {
        WadiSharedPreference prefs = WadiSharedPreference.getInstance();
        String localeFromPrefs = prefs.getStringValue(context, "com.namshi.android.shared_preferences_locale");
        return (!(localeFromPrefs == null || localeFromPrefs.isEmpty()));
    }

    @ReactMethod
    public void registerTunePersonalizedData(ReadableArray arr) {
        tuneTracking.registerPersonalizedUserData(arr);
    }

    /**
     * Each provider key present in the map gets its own sub-map, so one JavaScript call can reach
     * several providers; absent keys are skipped.
     */
    @ReactMethod
    public void trackEvent(ReadableMap eventData) {


        if (eventData.hasKey("tune")) {
            tuneTracking.trackEvent(eventData.getMap("tune"));
        }

        if (eventData.hasKey("fb")) {
            facebookTracking.trackEvent(eventData.getMap("fb"));
        }

        if (eventData.hasKey("gtm")) {
            gtmTracking.trackEvent(eventData.getMap("gtm"));
        }

        if (eventData.hasKey("moengage")) {
            moEngageTracking.trackEvent(eventData.getMap("moengage"));
        }

    }

    @ReactMethod
    public void trackScreenVisit(ReadableMap screenData) {
        gtmTracking.trackScreen(reactApplicationContext, screenData);
    }

    @Override
    public String getName() {
        return "WDITrackingBridge";
    }
}
