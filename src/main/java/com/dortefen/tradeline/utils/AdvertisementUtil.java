package com.dortefen.tradeline.utils;

import java.util.HashSet;

/**
 * Remembers which ad positions have already been reported as shown, separately for list and
 * detail pages, so that each position sends its impression once.
 */
public class AdvertisementUtil {
    private static final AdvertisementUtil INSTANCE = new AdvertisementUtil();

    private final HashSet<Integer> mListRecords = new HashSet<>();
    private final HashSet<Integer> mDetailRecords = new HashSet<>();

    public static AdvertisementUtil getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAdRecord(int position, boolean isList) {
        return (isList ? mListRecords : mDetailRecords).contains(position);
    }

    public synchronized void recodrAd(int position, boolean isList) {
        (isList ? mListRecords : mDetailRecords).add(position);
    }
}
