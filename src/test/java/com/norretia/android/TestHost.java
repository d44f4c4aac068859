package com.norretia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Starts the app as the launcher would and plays the JS side for the tests: modules are found by
 * their JS name in the React host that MainApplication made, and calls on JS modules are recorded.
 */
public final class TestHost {

    /** Each call the app made on a JS module: module, method, then its arguments. */
    public static final List<Object[]> JS_CALLS = new ArrayList<>();

    private TestHost() {
    }

    public static MainActivity start() {
        JS_CALLS.clear();
        ReactContext.attachJSSide((module, method, args) -> {
            List<Object> call = new ArrayList<>(List.of(module, method));
            call.addAll(List.of(args));
            JS_CALLS.add(call.toArray());
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(String name) {
        MainApplication app = (MainApplication) org.robolectric.RuntimeEnvironment.getApplication();
        for (NativeModule module : app.getReactInstanceManager().getCurrentReactContext().getNativeModules()) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("No module " + name);
    }

    /** What the call resolved its promise with, once the main thread has run what it queued. */
    public static Object resolve(Consumer<Promise> call) {
        final Object[] resolved = {"(not resolved)"};
        call.accept(new Promise() {
            public void resolve(Object value) {
                resolved[0] = value;
            }

            public void reject(String message) {
                throw new AssertionError(message);
            }

            public void reject(String code, String message) {
                throw new AssertionError(message);
            }

            public void reject(String code, String message, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }

            public void reject(String code, Throwable throwable) {
                throw new AssertionError(code, throwable);
            }

            public void reject(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return resolved[0];
    }

    /** The payloads of the device events of that name sent to JS. */
    public static List<Object> events(String name) {
        List<Object> payloads = new ArrayList<>();
        for (Object[] call : JS_CALLS) {
            if (call[1].equals("emit") && call[2].equals(name)) {
                payloads.add(call[3]);
            }
        }
        return payloads;
    }

    /** The messages an SDK (its stand-in) logged under its tag. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
