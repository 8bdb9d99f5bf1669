package com.dortefen.utils;

import android.content.Context;

/**
 * Which home the app opens: 1 the domestic city home, 2 the abroad home, 3 the town home.
 */
public class HomeTabTypeControlUtils {

    public static final int TYPE_CITY_DOMESTIC = 1;
    public static final int TYPE_ABROAD = 2;
    public static final int TYPE_TOWN = 3;

    private static final String KEY = "home_tab_type";

    public static int getCurHomeType(Context context) {
        return PrivatePreferencesUtils.getInt(context, KEY, TYPE_CITY_DOMESTIC);
    }

    public static boolean isCurrentHomeTypeCityDomestic(Context context) {
        return getCurHomeType(context) == TYPE_CITY_DOMESTIC;
    }

    public static void changeToWubaTownType(Context context) {
        PrivatePreferencesUtils.saveInt(context, KEY, TYPE_TOWN);
    }
}
