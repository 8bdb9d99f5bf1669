/*
 * A single process-wide in-memory key-value store backed by a ConcurrentHashMap, which refuses
 * null keys and values, so each method checks for nulls first.
 */
package com.dortefen.tradeline.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the trade-line pages hand each other in memory (e.g. the footprint of the list left).
 */
public class TradelineCache {

    private static final TradelineCache INSTANCE = new TradelineCache();

    private final ConcurrentHashMap<String, Object> mCache = new ConcurrentHashMap<>();

    public static TradelineCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        // Putting null deletes the entry, so a later get returns null just as for a key never set.
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
    }

    public Object get(String key) {
        return key == null ? null : mCache.get(key);
    }

    /**
     * Returns the value that was removed, or null when the key was absent or null.
     */
    public Object remove(String key) {
        return key == null ? null : mCache.remove(key);
    }
}
