package com.dortefen.home;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of home data fetched in the background (e.g. the hometown news under "news").
 */
public class DataCore {

    private static final ConcurrentHashMap<String, Object> sData = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        sData.put(key, value);
    }
}
