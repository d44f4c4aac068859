// Stand-in for react-native-navigation's SplashActivity: shows the splash layout and starts the
// React host; the JS app would take over the screen from there.
package com.reactnativenavigation.controllers;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.reactnativenavigation.NavigationApplication;

public abstract class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getSplashLayout());
        ReactInstanceManager manager = NavigationApplication.instance.getReactNativeHost().getReactInstanceManager();
        manager.onHostResume(this);
        if (manager.getCurrentReactContext() == null) {
            manager.createReactContextInBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationApplication.instance.getReactNativeHost().getReactInstanceManager().onHostResume(this);
    }

    public abstract int getSplashLayout();
}
