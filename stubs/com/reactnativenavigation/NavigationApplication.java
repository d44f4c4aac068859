// Stand-in for react-native-navigation's NavigationApplication: holds the ReactNativeHost built
// from the app's packages and bundle settings.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.reactnativenavigation.controllers.ActivityCallbacks;

import java.util.List;

public abstract class NavigationApplication extends Application {
    public static NavigationApplication instance;
    private ReactNativeHost reactNativeHost;
    private ActivityCallbacks activityCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        reactNativeHost = new ReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
                return createAdditionalReactPackages();
            }

            @Override
            protected String getJSMainModuleName() {
                return NavigationApplication.this.getJSMainModuleName();
            }

            @Override
            protected String getJSBundleFile() {
                return NavigationApplication.this.getJSBundleFile();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return isDebug();
            }
        };
    }

    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public void setActivityCallbacks(ActivityCallbacks activityCallbacks) {
        this.activityCallbacks = activityCallbacks;
    }

    public String getJSBundleFile() {
        return null;
    }

    public String getJSMainModuleName() {
        return "index.android";
    }

    public abstract boolean isDebug();

    public abstract List<ReactPackage> createAdditionalReactPackages();
}
