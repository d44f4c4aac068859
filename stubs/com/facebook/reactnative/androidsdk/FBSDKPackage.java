// Stand-in for react-native-fbsdk's package: its views and modules run in the JS runtime, which doesn't load here.
package com.facebook.reactnative.androidsdk;

import com.facebook.CallbackManager;
import com.facebook.react.ReactPackage;

public class FBSDKPackage implements ReactPackage {
    private final CallbackManager callbackManager;

    /** The JS login and share calls report their results through this manager. */
    public FBSDKPackage(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }
}
