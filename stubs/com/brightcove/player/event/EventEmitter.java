// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventEmitter {

    private final Map<String, Map<Integer, EventListener>> listeners = new HashMap<String, Map<Integer, EventListener>>();
    private int lastToken;

    /** Adds the listener; returns the token that {@link #off} takes to remove it. */
    public int on(String type, EventListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new LinkedHashMap<Integer, EventListener>());
        }
        listeners.get(type).put(++lastToken, listener);
        return lastToken;
    }

    public void off(String type, int token) {
        if (listeners.containsKey(type)) {
            listeners.get(type).remove(token);
        }
    }

    public void emit(String type) {
        if (listeners.containsKey(type)) {
            Event event = new Event(type);
            for (EventListener listener : new ArrayList<EventListener>(listeners.get(type).values())) {
                listener.processEvent(event);
            }
        }
    }
}
