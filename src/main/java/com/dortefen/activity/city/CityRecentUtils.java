package com.dortefen.activity.city;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cities the user switched to lately (shown as "recent" in the city picker), kept as their
 * dir names in the private preferences, newest first, at most {@link #MAX_SIZE}.
 */
public class CityRecentUtils {

    static final String KEY_RECENT_CITY_DIRS = "recent_city_dirs";

    static final int MAX_SIZE = 3;

    /**
     * Puts the city first in the recent list; an older entry of it is dropped.
     */
    public static synchronized void addRecentCity(Context context, String cityDir) {
        if (TextUtils.isEmpty(cityDir)) {
            return;
        }
        List<String> dirs = getRecentCityDirs(context);
        dirs.remove(cityDir);
        dirs.add(0, cityDir);
        while (dirs.size() > MAX_SIZE) {
            dirs.remove(dirs.size() - 1);
        }
        PrivatePreferencesUtils.saveString(context, KEY_RECENT_CITY_DIRS, TextUtils.join(",", dirs));
    }

    static List<String> getRecentCityDirs(Context context) {
        List<String> dirs = new ArrayList<String>();
        String stored = PrivatePreferencesUtils.getString(context, KEY_RECENT_CITY_DIRS);
        if (!TextUtils.isEmpty(stored)) {
            for (String dir : stored.split(",")) {
                if (!TextUtils.isEmpty(dir)) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }

    /**
     * The recent cities, newest first, as the entries of cityMap (dir name to city) that they
     * name; dirs that the map does not hold are left out.
     */
    public static List getAllRecentCityList(Context context, Map<String, Object> cityMap) {
        List<Object> list = new ArrayList<Object>();
        if (cityMap == null) {
            return list;
        }
        for (String dir : getRecentCityDirs(context)) {
            Object city = cityMap.get(dir);
            if (city != null) {
                list.add(city);
            }
        }
        return list;
    }
}
