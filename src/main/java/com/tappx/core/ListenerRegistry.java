/*
 * register hands out ids that count up from 0 and maps each id to its listener; unregister removes
 * one entry. Both methods lock on the class, so two threads that register at the same time never
 * get the same id.
 */
package com.tappx.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps launcher listeners under ids that can travel in an Intent.
 */
public final class ListenerRegistry {
    public static final Map<Integer, AdLauncher.Listener> LISTENERS = new HashMap<Integer, AdLauncher.Listener>();
    private static int nextId;

    public static synchronized int register(AdLauncher.Listener listener) {
        int id = nextId++;
        LISTENERS.put(id, listener);
        return id;
    }

    public static synchronized void unregister(int id) {
        LISTENERS.remove(id);
    }

    private ListenerRegistry() {
    }
}
