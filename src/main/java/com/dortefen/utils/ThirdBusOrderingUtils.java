package com.dortefen.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the taps on the home page's third-party business entries (by list name), so the most
 * used ones can be put first. Counts are kept in memory and written through to the preferences.
 */
public class ThirdBusOrderingUtils {

    private static final String PREFIX = "third_bus_click_";
    private static final Map<String, Integer> sCounts = new HashMap<>();

    public static synchronized void save(Context context, String listName) {
        if (listName == null) {
            return;
        }
        Integer cached = sCounts.get(listName);
        int count = (cached != null ? cached : PrivatePreferencesUtils.getInt(context, PREFIX + listName, 0)) + 1;
        sCounts.put(listName, count);
        PrivatePreferencesUtils.saveInt(context, PREFIX + listName, count);
    }


    /** Drops the in-memory counts (the stored ones stay). */
    public static synchronized void release() {
        sCounts.clear();
    }
}
