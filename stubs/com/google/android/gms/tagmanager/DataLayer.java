// Stand-in for Google Tag Manager's DataLayer: keeps the model that the pushes build.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    private final Map<String, Object> model = new HashMap<>();

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // A trailing odd argument is dropped, where Tag Manager throws.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(String key, Object value) {
        push(mapOf(key, value));
    }

    public synchronized void push(Map<String, Object> update) {
        Log.i("GoogleTagManager", "push " + update);
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            if (entry.getValue() == null) {
                model.remove(entry.getKey());
            } else {
                // Values replace whole; Tag Manager merges nested maps and lists.
                model.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<>(update);
        event.put("event", eventName);
        push(event);
    }

    public synchronized Object get(String key) {
        return model.get(key);
    }
}
