/*
 * Makes the map view available to React Native as a package. It adds no native modules and one
 * view manager, which is a new WadiMaps instance built on each call to createViewManagers.
 */
package com.norretia.android.RnMapView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the WadiMaps view manager with React Native.
 */
public class MapBridge implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh empty list, because the map needs only a view manager and no module callable
        // from JS.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new WadiMaps());
    }
}
