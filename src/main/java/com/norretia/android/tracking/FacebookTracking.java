/*
 * Wraps the Facebook SDK for app-event logging. init starts the SDK, activates the app, fetches
 * any deferred app link and creates the shared static logger, so it must run before any trackEvent
 * call. trackEvent turns a JavaScript map into either a purchase log or a named event, renaming
 * the FBSDKAppEventParameterName keys to fb_ parameter keys.
 */
package com.norretia.android.tracking;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.ReadableMap;
import com.tune.Tune;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class FacebookTracking {

    private static AppEventsLogger logger;

    static void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        AppEventsLogger.activateApp(context.getApplicationContext());

        // The deferred link lookup completes asynchronously; when a link is found, its target URI
        // is handed to Tune as the referral URL.
        AppLinkData.fetchDeferredAppLinkData(context.getApplicationContext(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // No deferred link was found, so Tune is left untouched.
                        if (appLinkData == null)
                            return;

                        Tune.getInstance().setReferralUrl(appLinkData.getTargetUri().toString());
                    }
                }
        );

        // The logger is static and created last, after the SDK is initialised.
        logger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    /**
     * A map without name logs nothing, even when isPurchaseEvent is true.
     */
    void trackEvent(ReadableMap eventData) {

        if (eventData.hasKey("name")) {
            String name = eventData.getString("name");
            // isPurchaseEvent defaults to false when absent.
            boolean isPurchaseEvent = eventData.hasKey("isPurchaseEvent") ? eventData.getBoolean("isPurchaseEvent") : false;

            // Every parameter below is optional and copied as a string, except IsLoggedIn, which
            // is kept as a boolean; for example FBSDKAppEventParameterNameCurrency "AED" becomes
            // fb_currency "AED".
            Bundle params = new Bundle();

            if (eventData.hasKey("FBSDKAppEventParameterNameCurrency"))
                params.putString("fb_currency", eventData.getString("FBSDKAppEventParameterNameCurrency"));

            if (eventData.hasKey("FBSDKAppEventParameterNameRegistrationMethod"))
                params.putString("fb_registration_method", eventData.getString("FBSDKAppEventParameterNameRegistrationMethod"));

            if (eventData.hasKey("FBSDKAppEventParameterNameContentType"))
                params.putString("fb_content_type", eventData.getString("FBSDKAppEventParameterNameContentType"));

            if (eventData.hasKey("FBSDKAppEventParameterNameContent"))
                params.putString("fb_content", eventData.getString("FBSDKAppEventParameterNameContent"));

            if (eventData.hasKey("FBSDKAppEventParameterNameContentID"))
                params.putString("fb_content_id", eventData.getString("FBSDKAppEventParameterNameContentID"));

            if (eventData.hasKey("FBSDKAppEventParameterNameSearchString"))
                params.putString("fb_search_string", eventData.getString("FBSDKAppEventParameterNameSearchString"));

            if (eventData.hasKey("FBSDKAppEventParameterNameSuccess"))
                params.putString("fb_success", eventData.getString("FBSDKAppEventParameterNameSuccess"));

            if (eventData.hasKey("FBSDKAppEventParameterNameMaxRatingValue"))
                params.putString("fb_max_rating_value", eventData.getString("FBSDKAppEventParameterNameMaxRatingValue"));

            if (eventData.hasKey("FBSDKAppEventParameterNamePaymentInfoAvailable"))
                params.putString("fb_payment_info_available", eventData.getString("FBSDKAppEventParameterNamePaymentInfoAvailable"));

            if (eventData.hasKey("FBSDKAppEventParameterNameNumItems"))
                params.putString("fb_num_items", eventData.getString("FBSDKAppEventParameterNameNumItems"));

            if (eventData.hasKey("FBSDKAppEventParameterNameLevel"))
                params.putString("fb_level", eventData.getString("FBSDKAppEventParameterNameLevel"));

            if (eventData.hasKey("FBSDKAppEventParameterNameDescription"))
                params.putString("fb_description", eventData.getString("FBSDKAppEventParameterNameDescription"));

            // These four custom keys are passed through under their own names.
            if (eventData.hasKey("AppVersion"))
                params.putString("AppVersion", eventData.getString("AppVersion"));

            if (eventData.hasKey("TotalItems"))
                params.putString("TotalItems", eventData.getString("TotalItems"));

            if (eventData.hasKey("IsLoggedIn"))
                params.putBoolean("IsLoggedIn", eventData.getBoolean("IsLoggedIn"));

            if (eventData.hasKey("PaymentMethod"))
                params.putString("PaymentMethod", eventData.getString("PaymentMethod"));

            // Purchases ignore name and valueToSum and log an amount with a currency. The amount
            // defaults to 0 and the currency to the default locale's, and each is overridden by
            // purchase and currency when present.
            if (isPurchaseEvent) {
                BigDecimal purchase = new BigDecimal(0);
                Currency currency = Currency.getInstance(Locale.getDefault());
                if (eventData.hasKey("purchase"))
                    purchase = new BigDecimal(eventData.getDouble("purchase"));
                if (eventData.hasKey("currency"))
                    currency = Currency.getInstance(eventData.getString("currency"));

                logger.logPurchase(purchase, currency, params);
            } else {
                // Other events log name with valueToSum, which defaults to 0.
                Double valueToSum = 0D;
                if (eventData.hasKey("valueToSum"))
                    valueToSum = eventData.getDouble("valueToSum");

                logger.logEvent(name, valueToSum, params);
            }
        }
    }
}
