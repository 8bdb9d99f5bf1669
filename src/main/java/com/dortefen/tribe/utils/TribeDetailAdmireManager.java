package com.dortefen.tribe.utils;

import java.util.Calendar;

/**
 * Remembers the day the admire button's "new" mark was last shown, so that it shows once a day.
 * The day is kept as year, month (1-12) and day written one after the other, e.g. "2026121".
 */
public class TribeDetailAdmireManager {

    private static final String KEY_ADMIRE_TIME = "tribe_detail_admire_time";
    private static volatile TribeDetailAdmireManager sInstance;

    private String mAdmireTime;

    public static TribeDetailAdmireManager getInstance() {
        if (sInstance == null) {
            synchronized (TribeDetailAdmireManager.class) {
                if (sInstance == null) {
                    sInstance = new TribeDetailAdmireManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the day saved last.
     */
    public synchronized void loadLocalData() {
        mAdmireTime = PrivatePreferencesUtils.getString(KEY_ADMIRE_TIME, "");
    }

    /**
     * True when the mark has not been shown today yet.
     */
    public synchronized boolean isAdmireAvaiable() {
        if (mAdmireTime == null) {
            loadLocalData();
        }
        return !today().equals(mAdmireTime);
    }

    public synchronized void saveAdmireTime(String time) {
        mAdmireTime = time;
        PrivatePreferencesUtils.saveString(KEY_ADMIRE_TIME, time);
    }

    private static String today() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR)) + (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DATE);
    }
}
