package com.dortefen.plugins.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.plugins.weather.bean.WeatherBean;

import org.json.JSONObject;

/**
 * The weather kept on the phone for a city (the current city when none is given): the json
 * {"cityName", "infoCode"} under "weather_&lt;cityId&gt;" in the "weather" preferences.
 */
public class WeatherManager {

    private static final String TAG = "WeatherManager";
    static final String PREF_NAME = "weather";
    static final String KEY_PREFIX = "weather_";

    private final String mCityId;

    public WeatherManager(Context context, String cityId) {
        mCityId = TextUtils.isEmpty(cityId) ? PublicPreferencesUtils.getCityId() : cityId;
    }

    public WeatherBean getWeatherBeanFromLocal(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_PREFIX + mCityId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            WeatherBean bean = new WeatherBean();
            bean.setCityName(object.optString("cityName"));
            bean.setInfoCode(object.optString("infoCode"));
            return bean;
        } catch (Exception e) {
            LOGGER.e(TAG, "cached weather unreadable", e);
            return null;
        }
    }

    /** A weather info code is a number, 0 or more; empty or anything else means no weather. */
    public static boolean isInfoCodeValid(String infoCode) {
        if (TextUtils.isEmpty(infoCode)) {
            return false;
        }
        try {
            return Integer.parseInt(infoCode.trim()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
