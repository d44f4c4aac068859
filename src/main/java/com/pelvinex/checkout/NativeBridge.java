package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries named values between a checkout page and the native side: a value sent under a name is
 * kept and handed to everyone who asks for that name, at once or when it arrives.
 */
final class NativeBridge {

    private final Context context;
    private final String channel;
    private final Map<String, Serializable> values = new HashMap<>();
    private final Map<String, List<ResultListener>> waiting = new HashMap<>();
    private Activity activity;

    NativeBridge(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    void attach(Activity activity) {
        this.activity = activity;
    }

    synchronized void release() {
        waiting.clear();
        activity = null;
    }

    synchronized void invoke(String name, ResultListener listener) {
        if (values.containsKey(name)) {
            listener.onResult(values.get(name));
            return;
        }
        List<ResultListener> listeners = waiting.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            waiting.put(name, listeners);
        }
        listeners.add(listener);
    }

    synchronized void sendResult(String name, Serializable value, EnumSet<LoadFlag> flags, String extra) {
        values.put(name, value);
        List<ResultListener> listeners = waiting.remove(name);
        if (listeners != null) {
            for (ResultListener listener : listeners) {
                listener.onResult(value);
            }
        }
    }

    interface ResultListener {
        void onResult(Object result);
    }

    /**
     * A JSON object that can travel as a Serializable value.
     */
    static final class JsonObjectValue implements Serializable {
        private final String json;

        JsonObjectValue(JSONObject jsonObject) {
            json = jsonObject.toString();
        }

        JSONObject getJsonObject() {
            try {
                return new JSONObject(json);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A JSON array that can travel as a Serializable value.
     */
    static final class JsonArrayValue implements Serializable {
        private final String json;

        JsonArrayValue(JSONArray jsonArray) {
            json = jsonArray.toString();
        }

        JSONArray getJsonArray() {
            try {
                return new JSONArray(json);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
