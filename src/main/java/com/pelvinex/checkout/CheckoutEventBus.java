/*
 * Keeps one process-wide registry of listeners, keyed by event-type string, and delivers each
 * event synchronously on the caller's thread in registration order. Adding, removing and notifying
 * all share this static, unsynchronized map.
 */
package com.pelvinex.checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CheckoutEventBus {
    /**
     * A list is created the first time its type is added, and it stays in the map even after it
     * becomes empty.
     */
    private static Map<String, List<EventListener>> listeners = new HashMap<>();

    public static void addListener(String eventType, EventListener listener) {
        List<EventListener> listenerList = listeners.get(eventType);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listeners.put(eventType, listenerList);
        }

        // Duplicates are kept, so a listener added twice gets each event twice.
        listenerList.add(listener);
    }

    public static void removeListener(String eventType, EventListener listener) {
        List<EventListener> listenerList = listeners.get(eventType);
        if (listenerList == null) {
            return;
        }
        // Only the first matching entry is removed.
        listenerList.remove(listener);
    }

    public static <T> void notifyListeners(String eventType, T event) {
        List<EventListener> listenerList = listeners.get(eventType);
        if (listenerList == null) {
            return;
        }

        Iterator<EventListener> iterator = listenerList.iterator();
        while (iterator.hasNext()) {
            EventListener listener = iterator.next();
            listener.onEvent(event);
        }
    }
}
