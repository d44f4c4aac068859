// Stand-in for React Native's ReactInstanceManager: builds the React context, its native modules
// and view managers from the packages, and builds a new one on reload. No JS engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private ReactContext currentContext;
    private Activity currentActivity;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    /** Creates the context on the calling thread: there is no JS thread to wait for. */
    public void createReactContextInBackground() {
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(modules);
        context.setCurrentActivity(currentActivity);
        currentContext = context;
    }

    public void recreateReactContextInBackground() {
        createReactContextInBackground();
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public List<ViewManager> createAllViewManagers(ReactApplicationContext context) {
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            managers.addAll(reactPackage.createViewManagers(context));
        }
        return managers;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        if (currentContext != null) {
            currentContext.setCurrentActivity(activity);
        }
    }
}
