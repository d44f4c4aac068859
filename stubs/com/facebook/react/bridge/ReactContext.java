// Stand-in for React Native's ReactContext. Calls on JavaScript modules go to the attached JS side
// (printed when none is attached), as the bridge would hand them to the JS engine.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {

    /** The JS side: receives every call the app makes on a JavaScript module. */
    public interface JSSide {
        void onCall(String module, String method, Object[] args);
    }

    private static JSSide jsSide = new JSSide() {
        @Override
        public void onCall(String module, String method, Object[] args) {
            System.out.println("JS <- " + module + "." + method + " " + Arrays.deepToString(args));
        }
    };

    private List<NativeModule> nativeModules = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public static void attachJSSide(JSSide side) {
        jsSide = side;
    }

    public void initializeWithInstance(List<NativeModule> modules) {
        nativeModules = modules;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    jsSide.onCall(jsInterface.getSimpleName(), method.getName(), args);
                    return null;
                });
    }
}
