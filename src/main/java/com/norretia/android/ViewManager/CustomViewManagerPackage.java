/*
 * Registers this app's custom native views with React Native. The package offers no native
 * modules. It supplies one web view manager and one video player manager, which the framework asks
 * for through createViewManagers.
 */
package com.norretia.android.ViewManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norretia.android.ViewManager.videoPlayer.VideoPlayerViewManager;
import com.norretia.android.ViewManager.webView.WadiWebViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomViewManagerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list means this package adds no native modules.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // New manager instances are built on each call. The list from Arrays.asList has a fixed
        // size.
        return Arrays.<ViewManager>asList(
                new WadiWebViewManager(), new VideoPlayerViewManager());
    }
}
