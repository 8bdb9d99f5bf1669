package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push switches of the settings page (system messages, hot recommendations, sound, vibration,
 * call tips), all on until switched off, and whether switching system messages off for the first
 * time still has to be confirmed.
 */
public class MorePushDataUtils {

    private static final String FILE = "more_push_data";

    private static SharedPreferences sp() {
        return PreferencesContextUtils.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean get(String key) {
        return sp().getBoolean(key, true);
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getSystemMessage() {
        return get("system_message");
    }

    public static void saveSystemMessage(boolean on) {
        put("system_message", on);
    }

    public static boolean getHotRecommend() {
        return get("hot_recommend");
    }

    public static void saveHotRecommend(boolean on) {
        put("hot_recommend", on);
    }

    public static boolean getSoundTips() {
        return get("sound_tips");
    }

    public static void saveSoundTips(boolean on) {
        put("sound_tips", on);
    }

    public static boolean getVibrate() {
        return get("vibrate");
    }

    public static void saveVibrate(boolean on) {
        put("vibrate", on);
    }

    public static boolean getCallTips() {
        return get("call_tips");
    }

    public static void saveCallTips(boolean on) {
        put("call_tips", on);
    }

    public static boolean isFirstCloseSystemMessage() {
        return get("first_close_system_message");
    }

    public static void saveFirstCloseSystemMessage(boolean first) {
        put("first_close_system_message", first);
    }
}
