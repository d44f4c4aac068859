// Stand-in for React Native's ViewManager: creates native views and sets their @ReactProp
// properties, as the UI manager does for each JS component.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** A new view whose id is its React tag, as events to JS name their view by it. */
    public final T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Calls the @ReactProp setter of each key with its value converted to the setter's type. */
    public final void updateProperties(T view, ReadableMap props) throws Exception {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(key)) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[1];
                Object value;
                if (type == int.class) {
                    value = props.getInt(key);
                } else if (type == double.class) {
                    value = props.getDouble(key);
                } else if (type == boolean.class) {
                    value = props.getBoolean(key);
                } else if (type == ReadableMap.class) {
                    value = props.getMap(key);
                } else {
                    value = props.getString(key);
                }
                method.invoke(this, view, value);
            }
        }
    }

    public @Nullable Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
