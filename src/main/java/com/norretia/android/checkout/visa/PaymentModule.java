/*
 * Bridges a card checkout SDK into React Native and reports its progress to JavaScript as events.
 * The two @ReactMethod entry points never call the SDK. Each serializes the JS map to a JSON
 * string and starts MainActivity with a flag extra. The static overloads take an Activity and that
 * JSON. initVisaCheckout builds the merchant profile and purchase info and registers a session
 * callback. startVisaCheckout either launches the ready session or initializes one first. The
 * static launchHandler is shared between these calls and the SDK callbacks. Every outcome is
 * emitted as a CHECKOUT_VISA event whose visa_status field names the stage.
 */
package com.norretia.android.checkout.visa;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.JsonObject;
import com.pelvinex.checkout.ManualCheckoutSession;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.VisaCheckoutSdk;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.norretia.android.MainActivity;
import com.norretia.android.utils.Convertors;


public class PaymentModule extends ReactContextBaseJavaModule {

    /**
     * Static so that the static helpers and the SDK callbacks can emit events without a module
     * instance. Each new module instance overwrites it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Non-null only between the SDK's onReady and onResult callbacks. startVisaCheckout tests it
     * to decide between launching the ready session and initializing a new one.
     */
    private static ManualCheckoutSession.ManualCheckoutLaunchHandler launchHandler;

    public PaymentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    /**
     * Converts the JS map to a JSON string and hands it to MainActivity with the INIT_VISA flag.
     * The SDK work happens in the static overload. Nothing is started when there is no current
     * activity.
     */
    @ReactMethod
    public void initVisaCheckout(ReadableMap visaObj,Promise promise){
        Intent intent = new Intent(getCurrentActivity(), MainActivity.class);
        intent.putExtra(VisaConstants.Environment.INIT_VISA, true);
        intent.putExtra(VisaConstants.Environment.VISA_OBJ, Convertors.convertMapToGson(visaObj).toString());
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Same hand-off as initVisaCheckout, but flagged with START_VISA so the receiver goes through
     * the launch-or-initialize path.
     */
    @ReactMethod
    public void startVisaCheckout(ReadableMap visaObj,Promise promise){
        Intent intent = new Intent(getCurrentActivity(), MainActivity.class);
        intent.putExtra(VisaConstants.Environment.START_VISA, true);
        intent.putExtra(VisaConstants.Environment.VISA_OBJ, Convertors.convertMapToGson(visaObj).toString());
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Requires top-level apiKey, env and isCheckout, plus a vinit object holding paymentRequest
     * and settings objects with every key read below. Gson's get returns null for a missing key,
     * so any absent field throws NullPointerException here. If data is null or lacks vinit, the
     * method does nothing and no event is emitted.
     */
    public static void initVisaCheckout(final Activity activity, final JsonObject data) {
        if(data != null && data.has(VisaConstants.Keys.VINIT)){
            JsonObject vinit = data.getAsJsonObject(VisaConstants.Keys.VINIT);
            JsonObject payments = vinit.getAsJsonObject(VisaConstants.Keys.PAYMENT_REQUEST);
            JsonObject profiles = vinit.getAsJsonObject(VisaConstants.Keys.SETTINGS);
            // env is compared case-insensitively, so "sandbox" selects the sandbox host and any
            // other value selects production. Amounts are read as the decimals that the JSON text
            // gives, so 0.1 stays exactly 0.1.
            VisaCheckoutSdk.initManualCheckoutSession(
                    activity,
                    new Profile.ProfileBuilder(
                            data.get(VisaConstants.Environment.API_KEY).getAsString(),
                            VisaConstants.Environment.SANDBOX
                                    .equalsIgnoreCase(data.get(VisaConstants.Environment.ENV).getAsString()) ?
                                    "https://sandbox.secure.checkout.pelvinex.com" :
                                    "https://secure.checkout.pelvinex.com")
                            .setProfileName(null)
                            .setDataLevel(profiles.get(VisaConstants.Profile.DATA_LEVEL).getAsString())
                            .setWebsiteUrl(profiles.get(VisaConstants.Profile.WEBSITE_URL).getAsString())
                            .setLocale(profiles.get(VisaConstants.Profile.LOCALE).getAsString())
                            .setCountryCode(profiles.get(VisaConstants.Profile.COUNTRY_CODE).getAsString())
                            .build(),
                    new PurchaseInfo.PurchaseInfoBuilder(
                            payments.get(VisaConstants.Payment.TOTAL).getAsBigDecimal(),
                            payments.get(VisaConstants.Payment.CURRENCY_CODE).getAsString())
                            .setDiscount(payments.get(VisaConstants.Payment.DISCOUNT).getAsBigDecimal())
                            .setMisc(payments.get(VisaConstants.Payment.MISC).getAsBigDecimal())
                            .setPromoCode(payments.get(VisaConstants.Payment.PROMO_CODE).getAsString())
                            .setGiftWrap(payments.get(VisaConstants.Payment.GIFT_WRAP).getAsBigDecimal())
                            .setSubTotal(payments.get(VisaConstants.Payment.SUB_TOTAL).getAsBigDecimal())
                            .setShippingHandling(
                                    payments.get(VisaConstants.Payment.SHIPPING_HANDLING).getAsBigDecimal())
                            .setTax(payments.get(VisaConstants.Payment.TAX).getAsBigDecimal())
                            .build(),
                    new ManualCheckoutSession() {
                        // Keeps the handler for later launches and tells JS the session is ready.
                        // When isCheckout is true, it launches right away. Trace:
                        // startVisaCheckout with no handler calls initVisaCheckout, then onReady,
                        // then startVisaCheckout again, which now finds the handler and emits
                        // START.
                        @Override
                        public void onReady(ManualCheckoutSession.ManualCheckoutLaunchHandler handler) {
                            launchHandler = handler;
                            sendEvent(VisaConstants.StatusType.READY, Arguments.createMap());
                            if(data.get("isCheckout").getAsBoolean()) {
                                startVisaCheckout(activity, data);
                            }
                        }

                        // Clearing the handler first makes the next start build a fresh session.
                        // The status name is matched case-insensitively against four values, and
                        // any other status emits no event.
                        @Override
                        public void onResult(VisaPaymentSummary visaPaymentSummary) {
                            launchHandler = null;
                            if("payment.success".equalsIgnoreCase(visaPaymentSummary.getStatusName())) {
                                sendEvent(VisaConstants.StatusType.SUCCESS,
                                        createMap(visaPaymentSummary));
                            }else if("payment.cancel".equalsIgnoreCase(visaPaymentSummary.getStatusName())) {
                                sendEvent(VisaConstants.StatusType.CANCEL,
                                        createMap(visaPaymentSummary));
                            }else if("payment.error".equalsIgnoreCase(visaPaymentSummary.getStatusName())) {
                                sendEvent(VisaConstants.StatusType.ERROR,
                                        createMap(visaPaymentSummary));
                            }else if("payment.failure".equalsIgnoreCase(visaPaymentSummary.getStatusName())) {
                                sendEvent(VisaConstants.StatusType.FAILURE,
                                        createMap(visaPaymentSummary));
                            }
                        }

                    });
        }
    }

    /**
     * Launches only when a session is ready. Otherwise it initializes, and whether the launch
     * follows depends on the isCheckout field in data. START is emitted right after launch() is
     * called, before any result exists.
     */
    public static void startVisaCheckout(final Activity activity, final JsonObject data) {
        if (launchHandler != null) {
            launchHandler.launch();
            sendEvent(VisaConstants.StatusType.START, Arguments.createMap());
        } else {
            initVisaCheckout(activity,
                    data);
        }
    }


    /**
     * JS receives only the summary's toString() text under "result", not separate fields.
     */
    private static WritableMap createMap(VisaPaymentSummary visaPaymentSummary){
        WritableMap payment = Arguments.createMap();
        payment.putString("result", visaPaymentSummary.toString());
        return payment;
    }

    /**
     * Adds visa_status to the caller's map, mutating it, then emits it. If no module was ever
     * constructed, the event is dropped silently.
     */
    private static void sendEvent(String visaStatus, WritableMap payment) {
        if(reactContext  != null){
            payment.putString("visa_status",visaStatus);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("CHECKOUT_VISA", payment);
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "PaymentModule";
    }
}
