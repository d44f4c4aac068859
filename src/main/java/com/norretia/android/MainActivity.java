package com.norretia.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.appsee.Appsee;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.reactnativenavigation.controllers.SplashActivity;
import com.norretia.android.checkout.visa.PaymentModule;
import com.norretia.android.tracking.gtm.GaCampaignTracking;
import com.norretia.android.utils.CommonUtils;
import com.norretia.android.utils.Constants;
import com.norretia.android.utils.WadiSharedPreference;

public class MainActivity extends SplashActivity implements  Constants.PrefKeys {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To initiate Appsee for monitoring and analytics
        Appsee.start();

        // To handle Campaign Traffic
        new GaCampaignTracking(this);
        // The layout direction follows the stored language and is set before any intent extras are
        // acted on.
        String currentLang = WadiSharedPreference.getInstance().getStringValue(this, "com.namshi.android.shared_preferences_language");
        CommonUtils.setRTL(this, currentLang);

        // Check intent for reload and checkout requests
        if (getIntent() !=null) {
            checkIntent(getIntent());
        }
    }



    private void checkIntent(Intent intent) {

        Bundle extras=intent.getExtras();
        Gson gson = new Gson();
        if (extras != null) {
            // To check if App needs to reload the JS bundle
            if (extras.getBoolean("isReload",false)) {
                        // There is no return here, so a reload request still falls through to the
                        // Visa checks below.
                        CommonUtils.reloadJSBundle(this);
            }

            // To check if need to init Visa Checkout with the given details
            JsonObject visaCheckoutCustomer = gson.fromJson(extras.getString("visaObj",null),JsonObject.class);
            // initVisa is tested first and returns, so when both flags are set only init runs. A
            // missing visaObj makes fromJson yield null, which is passed on unchanged.
            if (extras.getBoolean("initVisa",false)){
                PaymentModule.initVisaCheckout(this,visaCheckoutCustomer);
                return;
            }

            // To check if need to start Visa Checkout with the given details
            if (extras.getBoolean("startVisa",false)) {
                PaymentModule.startVisaCheckout(this,visaCheckoutCustomer);
                return;
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the same static manager that FBSDKPackage holds, so login results reach
        // the Facebook SDK.
        MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public int getSplashLayout() {
        return R.layout.launch_screen;
    }
}
