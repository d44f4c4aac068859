// Stand-in for React Native's JavaOnlyArray: a ReadableArray over a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOnlyArray implements ReadableArray {
    private final List<Object> backingList;

    public JavaOnlyArray(List<Object> list) {
        backingList = list;
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) backingList.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableArray getArray(int index) {
        // Nested elements are kept as plain List or Map and wrapped on each read, whereas React
        // Native's JavaOnlyArray stores and casts ReadableArray and ReadableMap elements.
        return new JavaOnlyArray((List<Object>) backingList.get(index));
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableMap getMap(int index) {
        return new JavaOnlyMap((Map<String, Object>) backingList.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return JavaOnlyMap.typeOf(backingList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : backingList) {
            list.add(JavaOnlyMap.toJava(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
