/*
 * Walks a JS map key by key and rebuilds it as a Gson tree. The map and array converters call each
 * other for nested values, so nesting is copied at every level. convertMapToJson then reparses the
 * tree's JSON text into an org.json object, which makes the Gson step the single path for both
 * output types.
 */
package com.norretia.android.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts maps from JS into Gson objects, nested maps and arrays included, and through them into
 * org.json objects.
 */
public class Convertors {

    public static JsonObject convertMapToGson(ReadableMap readableMap) {
        JsonObject object = new JsonObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Nested Map and Array values recurse, so a map inside an array inside a map is copied
            // at each level.
            switch (readableMap.getType(key)) {
                case Null:
                    object.add(key, JsonNull.INSTANCE);
                    break;
                case Boolean:
                    object.addProperty(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Every number is read as a double, so an integer 3 sent from JS is stored as
                    // 3.0 in the Gson tree.
                    object.addProperty(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.addProperty(key, readableMap.getString(key));
                    break;
                case Map:
                    object.add(key, convertMapToGson(readableMap.getMap(key)));
                    break;
                case Array:
                    object.add(key, convertArrayToGson(readableMap.getArray(key)));
                    break;
            }
        }
        return object;
    }

    /**
     * Private because it is reached only through map conversion. Each element is converted by the
     * same type switch as map values.
     */
    private static JsonArray convertArrayToGson(ReadableArray readableArray) {
        JsonArray array = new JsonArray();
        // An empty array gives an empty JsonArray, and element order is kept by index.
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.add(JsonNull.INSTANCE);
                    break;
                case Boolean:
                    array.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.add(readableArray.getDouble(i));
                    break;
                case String:
                    array.add(readableArray.getString(i));
                    break;
                case Map:
                    array.add(convertMapToGson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.add(convertArrayToGson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /**
     * A null map gives an empty object.
     */
    public static JSONObject convertMapToJson(ReadableMap readableMap) {
        try {
            // The result is a new object parsed from the Gson text, so later changes to it do not
            // reach the Gson tree.
            return readableMap == null ? new JSONObject() : new JSONObject(convertMapToGson(readableMap).toString());
        } catch (JSONException e) {
            // A parse failure is printed and swallowed, so callers get an empty object instead of
            // an exception.
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
