// Stand-in for react-native-fbsdk's package: its views and modules run in the JS runtime, which doesn't load here.
package com.facebook.reactnative.androidsdk;

import com.facebook.CallbackManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class FBSDKPackage implements ReactPackage {
    private final CallbackManager callbackManager;

    /** The JS login and share calls report their results through this manager. */
    public FBSDKPackage(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
