// Stand-in for React Native's Arguments: builds the maps and arrays that cross the bridge.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        return new JavaOnlyMap(map);
    }

    public static ReadableArray makeNativeArray(List<Object> list) {
        return new JavaOnlyArray(list);
    }
}
