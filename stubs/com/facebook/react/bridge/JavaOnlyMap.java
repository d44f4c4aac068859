// Stand-in for React Native's JavaOnlyMap: a ReadableMap/WritableMap over a Java map whose values
// are null, Boolean, Number, String, Map or List.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> backingMap;

    public JavaOnlyMap(Map<String, Object> map) {
        backingMap = map;
    }

    public JavaOnlyMap() {
        this(new LinkedHashMap<String, Object>());
    }

    /**
     * Classifies plain Map and List values, whereas React Native's JavaOnlyMap classifies stored
     * ReadableMap and ReadableArray values.
     */
    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof Map) {
            return ReadableType.Map;
        } else if (value instanceof List) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unsupported value " + value.getClass());
    }

    @SuppressWarnings("unchecked")
    static Object toJava(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), toJava(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            return new JavaOnlyArray((List<Object>) value).toArrayList();
        }
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return backingMap.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) backingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) backingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) backingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) backingMap.get(name);
    }

    /**
     * A nested value is a plain List or Map wrapped on each read, whereas React Native's
     * JavaOnlyMap returns the stored ReadableArray or ReadableMap itself.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ReadableArray getArray(String name) {
        Object value = backingMap.get(name);
        return value == null ? null : new JavaOnlyArray((List<Object>) value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableMap getMap(String name) {
        Object value = backingMap.get(name);
        return value == null ? null : new JavaOnlyMap((Map<String, Object>) value);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(backingMap.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = backingMap.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> toHashMap() {
        return (HashMap<String, Object>) toJava(backingMap);
    }

    /**
     * Only string, double and int puts exist here, whereas React Native's WritableMap also has
     * putBoolean, putNull, putMap and putArray.
     */
    @Override
    public void putString(String key, String value) {
        backingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        backingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        backingMap.put(key, value);
    }

    @Override
    public String toString() {
        return backingMap.toString();
    }
}
