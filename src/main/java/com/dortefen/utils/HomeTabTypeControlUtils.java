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

    /** A city was chosen: its home is the abroad home for a city abroad, else the city home. */
    public static void changeToCityType(Context context, boolean isAbroad) {
        PrivatePreferencesUtils.saveInt(context, KEY, isAbroad ? TYPE_ABROAD : TYPE_CITY_DOMESTIC);
    }

    public static void changeToWubaTownType(Context context) {
        PrivatePreferencesUtils.saveInt(context, KEY, TYPE_TOWN);
    }
}
