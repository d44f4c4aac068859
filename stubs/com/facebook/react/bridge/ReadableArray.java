// Stand-in for React Native's ReadableArray.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Lacks React Native's getInt and isNull.
 */
public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
