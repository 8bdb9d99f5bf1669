/*
 * Stores each location item under its own key in one private preferences file, with one setter or
 * getter per item. Every write goes through a fresh editor and apply, so it is asynchronous and
 * each call commits only its own key. Getters return fixed defaults when a key was never written:
 * an empty string for the map version and false for the abroad flag.
 */
package com.dortefen.location.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the location service keeps between runs, in the "location" preferences: the located city,
 * region and business area, the address text, the map zoom data and its version, and the last
 * error type.
 */
public final class LocationPersistentUtils {

    /**
     * Preferences file name; changing it leaves values saved under the old name unread.
     */
    static final String PREFS = "location";

    static final String KEY_MAP_VERSION = "map_version";
    static final String KEY_MAP_ZOOM = "map_zoom";
    static final String KEY_MAP_DISTANCE = "map_distance";
    static final String KEY_ERROR_TYPE = "error_type";
    static final String KEY_LOCATION_TEXT = "location_text";
    static final String KEY_CITY_IS_ABROAD = "location_city_is_abroad";
    static final String KEY_CITY_ID = "location_city_id";
    static final String KEY_CITY_DIRNAME = "location_city_dirname";
    static final String KEY_CITY_NAME = "location_city_name";
    static final String KEY_REGION_DIRNAME = "location_region_dirname";
    static final String KEY_REGION_NAME = "location_region_name";
    static final String KEY_BUSINESS_AREA = "location_business_area";
    static final String KEY_BUSINESS_NAME = "location_business_name";

    private LocationPersistentUtils() {
    }

    /**
     * Opens the file in private mode on each call rather than caching the SharedPreferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk later, so no caller blocks, but a crash
     * right after may lose the value.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getMapVersion(Context context) {
        // Empty string when no map version was ever saved, so callers can compare without a null
        // check.
        return prefs(context).getString(KEY_MAP_VERSION, "");
    }

    public static void saveMapVersion(Context context, String version) {
        put(context, KEY_MAP_VERSION, version);
    }

    public static void saveMapZoom(Context context, String zoom) {
        put(context, KEY_MAP_ZOOM, zoom);
    }

    public static void saveMapDistance(Context context, String distance) {
        put(context, KEY_MAP_DISTANCE, distance);
    }

    public static void saveErrorType(Context context, String type) {
        put(context, KEY_ERROR_TYPE, type);
    }

    public static void saveLocationText(Context context, String text) {
        put(context, KEY_LOCATION_TEXT, text);
    }

    /**
     * Stored as a boolean, unlike the other items, so it must be read back with getBoolean through
     * getLocationCityIsAbroad.
     */
    public static void saveLocationCityIsAbraod(Context context, boolean isAbroad) {
        prefs(context).edit().putBoolean(KEY_CITY_IS_ABROAD, isAbroad).apply();
    }

    public static boolean getLocationCityIsAbroad(Context context) {
        return prefs(context).getBoolean(KEY_CITY_IS_ABROAD, false);
    }

    public static void saveLocationCityId(Context context, String cityId) {
        put(context, KEY_CITY_ID, cityId);
    }

    public static void saveLocationCityDirname(Context context, String dirname) {
        put(context, KEY_CITY_DIRNAME, dirname);
    }

    public static void saveLocationCityName(Context context, String name) {
        put(context, KEY_CITY_NAME, name);
    }

    public static void saveLocationRegionDirname(Context context, String dirname) {
        put(context, KEY_REGION_DIRNAME, dirname);
    }

    public static void saveLocationRegionName(Context context, String name) {
        put(context, KEY_REGION_NAME, name);
    }

    /**
     * The value goes into the business area key even though the parameter is called dirname.
     */
    public static void saveLocationBusinessArea(Context context, String dirname) {
        put(context, KEY_BUSINESS_AREA, dirname);
    }

    public static void saveLocationBusinessName(Context context, String name) {
        put(context, KEY_BUSINESS_NAME, name);
    }
}
