/*
 * Makes WadiDataModule available to React Native. Each call to createNativeModules builds one
 * module bound to the given application context, and no view managers are added.
 */
package com.norretia.android.dataBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers WDIDataBridge with React Native.
 */
public class WadiDataBridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new WadiDataModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A fresh empty list: this package has no native view.
        return new ArrayList<>();
    }
}
