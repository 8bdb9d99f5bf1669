package com.dortefen.tribe.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, per user, which red-packet guides ("leading" packets) the user has already been
 * shown, so that each guide appears once. The records are kept in the tribe's private preferences.
 */
public class LiveAudienceLeadingPacketUtil {

    private static final String KEY_RECORDS = "live_audience_leading_packet_records";
    private static final String SEPARATOR = "\n";

    private static volatile LiveAudienceLeadingPacketUtil sInstance;

    private final Set<String> mRecords = new HashSet<>();
    private boolean mLoaded;

    public static LiveAudienceLeadingPacketUtil getInstance() {
        if (sInstance == null) {
            synchronized (LiveAudienceLeadingPacketUtil.class) {
                if (sInstance == null) {
                    sInstance = new LiveAudienceLeadingPacketUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the saved records into memory.
     */
    public synchronized void loadLocalData() {
        mRecords.clear();
        String saved = PrivatePreferencesUtils.getString(KEY_RECORDS, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String record : saved.split(SEPARATOR)) {
                if (!TextUtils.isEmpty(record)) {
                    mRecords.add(record);
                }
            }
        }
        mLoaded = true;
    }

    /**
     * True when the user has not been shown the guide with this id yet.
     */
    public synchronized boolean isUserAvaiable(String uid, String leadingId) {
        if (!mLoaded) {
            loadLocalData();
        }
        return !mRecords.contains(record(uid, leadingId));
    }

    /**
     * Notes that the user has been shown the guide with this id.
     */
    public synchronized void saveUserRecord(String uid, String leadingId) {
        if (!mLoaded) {
            loadLocalData();
        }
        if (mRecords.add(record(uid, leadingId))) {
            PrivatePreferencesUtils.saveString(KEY_RECORDS, TextUtils.join(SEPARATOR, mRecords));
        }
    }

    private static String record(String uid, String leadingId) {
        return uid + "|" + leadingId;
    }
}
