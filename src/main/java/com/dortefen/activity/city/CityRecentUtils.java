package com.dortefen.activity.city;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近访问的城市：切换城市时记下城市目录名（最新的在前，最多 MAX_RECENT 个），
 * 取出时按目录名换成城市
 */
public class CityRecentUtils {
    private static final String KEY_RECENT_CITY = "recent_city_dirs";
    private static final int MAX_RECENT = 6;

    public static void saveRecentCity(Context context, String cityDir) {
        if (TextUtils.isEmpty(cityDir)) {
            return;
        }
        List<String> dirs = getRecentDirs(context);
        dirs.remove(cityDir);
        dirs.add(0, cityDir);
        while (dirs.size() > MAX_RECENT) {
            dirs.remove(dirs.size() - 1);
        }
        PrivatePreferencesUtils.saveString(context, KEY_RECENT_CITY, TextUtils.join(",", dirs));
    }

    /**
     * @param cityMap 目录名到城市的表；表中没有的目录名（城市已下线）跳过
     */
    public static List getAllRecentCityList(Context context, Map<String, Object> cityMap) {
        List<Object> list = new ArrayList<>();
        for (String dir : getRecentDirs(context)) {
            Object city = cityMap.get(dir);
            if (city != null) {
                list.add(city);
            }
        }
        return list;
    }

    private static List<String> getRecentDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        String saved = PrivatePreferencesUtils.getString(context, KEY_RECENT_CITY);
        if (!TextUtils.isEmpty(saved)) {
            for (String dir : saved.split(",")) {
                if (!TextUtils.isEmpty(dir)) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }
}
