package com.dortefen.activity.city;

import android.content.Context;

import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.utils.PrivatePreferencesUtils;

/**
 * City change helpers: tells open pages about a switched city and remembers when the user last
 * turned down the offer to switch to the located city.
 */
public class CityUtils {

    static final String KEY_LAST_OPERATION = "city_change_last_operation";

    /** After the user turned the offer down, it is not made again for this long. */
    static final long SILENT_PERIOD_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The user switched the domestic city: open pages reload for it.
     */
    public static void notifySelectDomesticCityChanged(Context context) {
        CityStateObserver.notifyChanged(context);
    }

    /**
     * The user closed the change-city offer without switching.
     */
    public static void recordLastOperation(Context context) {
        PrivatePreferencesUtils.saveLong(context, KEY_LAST_OPERATION, System.currentTimeMillis());
    }

    /**
     * Whether the change-city offer was turned down within the silent period.
     */
    public static boolean isInSilentPeriod(Context context) {
        long last = PrivatePreferencesUtils.getLong(context, KEY_LAST_OPERATION, 0L);
        long now = System.currentTimeMillis();
        return last > 0 && now >= last && now - last < SILENT_PERIOD_MILLIS;
    }
}
