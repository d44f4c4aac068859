/*
 * Makes the Visa Checkout native module available to React Native. Each call to
 * createNativeModules builds one PaymentModule bound to the given application context, and the
 * package contributes no view managers.
 */
package com.norretia.android.checkout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norretia.android.checkout.visa.PaymentModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the Visa Checkout module with React Native.
 */
public class CheckoutBridge implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new PaymentModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty, since JS places no native view from this package.
        return new ArrayList<>();
    }
}
