/*
 * Reads and writes the main app's persistent flags, strings and numbers in one private preferences
 * file, each accessor under its own fixed key. Every write goes through sp and is applied
 * asynchronously, while reads in the same process see the new value at once. versionIsChanage
 * compares the installed version name with the one saved at the last start, records the new one
 * and caches its answer in sVersionState, so it and versionIsUpdate give a single answer for the
 * whole process. A getter whose key was never written returns a fixed default: mostly false, empty
 * or zero, but for some flags true.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

/**
 * Persistent flags and values of the main app, kept in one preferences file.
 */
public class WubaPersistentUtils {

    /**
     * Every accessor shares this file name; renaming it would make all stored values look unset.
     */
    private static final String FILE = "wuba_persistent";

    /**
     * version_name holds the version of the latest start; old_version_name holds the one before it
     * and is written only when the version changed.
     */
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_OLD_VERSION_NAME = "old_version_name";

    /** Version state of this process: 0 same version, 1 changed since the last start, 2 first start. */
    private static Integer sVersionState;

    /**
     * With a null context the context from PreferencesContextUtils is used instead, so callers may
     * pass null to any accessor that reads or writes only through sp.
     */
    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = PreferencesContextUtils.getContext();
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes the file in the background, so a
     * reader straight after this call already sees the new value.
     */
    private static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Any failure in the package lookup gives an empty name, which is then compared and stored
     * like any real version name.
     */
    private static String currentVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares the running version with the one of the last start and records it; the answer is kept
     * for the rest of the process. Returns 1 when the version changed, 2 on the first start, else 0.
     */
    public static synchronized int versionIsChanage(Context context) {
        // Only the first call in a process compares and writes. Every later call returns the same
        // state, even though version_name already matches the running version after that first
        // call.
        if (sVersionState != null) {
            return sVersionState;
        }
        String current = currentVersionName(context);
        // A missing key, rather than an empty value, marks the first start, because a stored
        // version name is never null.
        String saved = sp(context).getString(KEY_VERSION_NAME, null);
        if (saved == null) {
            sVersionState = 2;
        } else if (!saved.equals(current)) {
            // Example: saved "9.1" and current "9.2" store old_version_name "9.1" and give state
            // 1. An unchanged version leaves the old name as it was.
            putString(context, KEY_OLD_VERSION_NAME, saved);
            sVersionState = 1;
        } else {
            sVersionState = 0;
        }
        // Written on every path, so the next process start compares against this version. With no
        // further upgrade that start gives 0.
        putString(context, KEY_VERSION_NAME, current);
        return sVersionState;
    }

    /** True on the starts of a process that runs a version newer than the one of the last start. */
    public static boolean versionIsUpdate(Context context) {
        // Because the state is cached, this stays true for the whole process that first saw the
        // new version, and false from the next start on.
        return versionIsChanage(context) == 1;
    }

    /**
     * Empty until some start has seen the version change.
     */
    public static String getOldVersionName(Context context) {
        return sp(context).getString(KEY_OLD_VERSION_NAME, "");
    }

    /**
     * Defaults to null, unlike most string getters here, which default to "".
     */
    public static String getVersionnameAndTimes(Context context) {
        return sp(context).getString("versionname_times", null);
    }

    public static void saveVersionnameAndTimes(Context context, String value) {
        putString(context, "versionname_times", value);
    }

    /**
     * 0 when no time was ever saved.
     */
    public static long getTodayOpenAPPTime(Context context) {
        return sp(context).getLong("today_open_app_time", 0L);
    }

    public static void saveTodayOpenAPPTime(Context context, long time) {
        putLong(context, "today_open_app_time", time);
    }

    public static boolean isDarkMode(Context context) {
        return sp(context).getBoolean("dark_mode", false);
    }

    public static void setDarkMode(Context context, boolean on) {
        putBoolean(context, "dark_mode", on);
    }

    public static boolean getHomePublishTribe(Context context) {
        return sp(context).getBoolean("home_publish_tribe", false);
    }

    public static String getHomeTribePublishTabAction(Context context) {
        return sp(context).getString("home_tribe_publish_tab_action", "");
    }

    public static boolean isShownTribePublishTip(Context context) {
        return sp(context).getBoolean("shown_tribe_publish_tip", false);
    }

    public static void setShownTribePublishTip(Context context, boolean shown) {
        putBoolean(context, "shown_tribe_publish_tip", shown);
    }

    public static String getHomeTribeEntryBgUrl(Context context) {
        return sp(context).getString("home_tribe_entry_bg_url", "");
    }

    public static void saveHomeTribeEntryBgUrl(Context context, String url) {
        putString(context, "home_tribe_entry_bg_url", url);
    }

    /** The stored refresh-alarm switch and its time. */
    public static Pair<Boolean, Long> getRefreshAlarmInfos(Context context) {
        // Both values come from one preferences object: false and 0 when the alarm was never set.
        SharedPreferences sp = sp(context);
        return new Pair<>(sp.getBoolean("refresh_alarm_opened", false), sp.getLong("refresh_alarm_time", 0L));
    }

    public static void setRefreshAlarmOpened(Context context, boolean opened, long time) {
        // Both keys go in a single edit, so a reader never sees the switch from one call paired
        // with the time from another.
        sp(context).edit().putBoolean("refresh_alarm_opened", opened).putLong("refresh_alarm_time", time).apply();
    }

    public static String getLocationCityName(Context context) {
        return sp(context).getString("location_city_name", "");
    }

    public static String getLocationCityDirname(Context context) {
        return sp(context).getString("location_city_dirname", "");
    }

    public static String getLocationRegionName(Context context) {
        return sp(context).getString("location_region_name", "");
    }

    /**
     * Paired with getLocationAddressName. The other location getters here have no setter in this
     * class, so their keys are written elsewhere or stay empty.
     */
    public static void saveLocationAddressName(Context context, String name) {
        putString(context, "location_address_name", name);
    }

    public static String getLocationAddressName(Context context) {
        return sp(context).getString("location_address_name", "");
    }

    public static boolean isInitedForThird(Context context) {
        return sp(context).getBoolean("inited_for_third", false);
    }

    /**
     * Writes only true. No method here resets the flag, so isInitedForThird stays true once saved.
     */
    public static void saveInitedForThird(Context context) {
        putBoolean(context, "inited_for_third", true);
    }

    public static boolean isClientNewVersion(Context context) {
        return sp(context).getBoolean("client_new_version", false);
    }

    public static void saveClientNewVersion(Context context, boolean hasNew) {
        putBoolean(context, "client_new_version", hasNew);
    }

    public static String getPreUpdateApkVersionNumber(Context context) {
        return sp(context).getString("pre_update_apk_version", "");
    }

    public static String getPreUpdateApkForce(Context context) {
        return sp(context).getString("pre_update_apk_force", "");
    }

    public static String getUpdateApkVersionNumber(Context context) {
        return sp(context).getString("update_apk_version", "");
    }

    public static void saveUpdateApkVersionNumber(Context context, String version) {
        putString(context, "update_apk_version", version);
    }

    public static void saveLastLeaveAgentNum(Context context, int num) {
        putInt(context, "last_leave_agent_num", num);
    }

    public static void saveRemainderPushTime(Context context, long time) {
        putLong(context, "remainder_push_time", time);
    }

    public static void saveLastLeaveTime(Context context, long time) {
        putLong(context, "last_leave_time", time);
    }

    public static String getMyPopuPhone(Context context) {
        return sp(context).getString("my_popu_phone", "");
    }

    /**
     * Defaults to true, so the popup shows until saveShowMyPopu(false) is called.
     * getShowCustomerBar and getPersanalRecommendSwitch default to true the same way.
     */
    public static boolean getShowMyPopu(Context context) {
        return sp(context).getBoolean("show_my_popu", true);
    }

    public static void saveShowMyPopu(Context context, boolean show) {
        putBoolean(context, "show_my_popu", show);
    }

    public static boolean getShowCustomerBar(Context context) {
        return sp(context).getBoolean("show_customer_bar", true);
    }

    public static void saveShowCustomerBar(Context context, boolean show) {
        putBoolean(context, "show_customer_bar", show);
    }

    public static boolean getPersanalRecommendSwitch(Context context) {
        return sp(context).getBoolean("personal_recommend_switch", true);
    }

    public static void savePersanalRecommendSwitch(Context context, boolean open) {
        putBoolean(context, "personal_recommend_switch", open);
    }

    public static boolean getSearchCateNewPage(Context context) {
        return sp(context).getBoolean("search_cate_new_page", false);
    }

    /**
     * True until saveFirstChangeHometown runs. That method always writes false, so the flag flips
     * only once.
     */
    public static boolean getFirstChangeHometown(Context context) {
        return sp(context).getBoolean("first_change_hometown", true);
    }

    public static void saveFirstChangeHometown(Context context) {
        putBoolean(context, "first_change_hometown", false);
    }

    /** True when this notification number was handled before; a new number is recorded. */
    public static boolean isRepeatNotifyRandomNum(Context context, String randomNum) {
        // An empty or null number is never treated as a repeat and is not stored.
        if (TextUtils.isEmpty(randomNum)) {
            return false;
        }
        // Only the most recent number is kept. The sequence "a", "b", "a" gives false three times,
        // because "b" replaced "a".
        if (randomNum.equals(sp(context).getString("notify_random_num", null))) {
            return true;
        }
        // A new number replaces the stored one, so the same number arriving next time returns
        // true.
        putString(context, "notify_random_num", randomNum);
        return false;
    }

    /**
     * True until setIsFirstInstall(false) is written.
     */
    public static boolean getIsFirstInstall(Context context) {
        return sp(context).getBoolean("is_first_install", true);
    }

    public static void setIsFirstInstall(Context context, boolean first) {
        putBoolean(context, "is_first_install", first);
    }

    public static void saveFirstAppDiaoqiTime(Context context, String time) {
        putString(context, "first_app_diaoqi_time", time);
    }

    public static String getFirstAppDiaoqiTime(Context context) {
        return sp(context).getString("first_app_diaoqi_time", "");
    }

    public static void saveFirstRequestPermission(Context context, boolean first) {
        putBoolean(context, "first_request_permission", first);
    }

    public static String getGuessMsgDate(Context context) {
        return sp(context).getString("guess_msg_date", "");
    }

    public static void saveGuessMsgDate(Context context, String date) {
        putString(context, "guess_msg_date", date);
    }

    public static void saveGuessMsgNum(Context context, String num) {
        putString(context, "guess_msg_num", num);
    }

    public static boolean getHistoryHintKey(Context context) {
        return sp(context).getBoolean("history_hint", false);
    }

    /**
     * Writes only true; getHistoryHintKey then stays true.
     */
    public static void saveHistoryHintKey(Context context) {
        putBoolean(context, "history_hint", true);
    }

    public static boolean getIsDragTipShowed(Context context) {
        return sp(context).getBoolean("drag_tip_showed", false);
    }

    public static void saveIsDragTipShowed(Context context, boolean showed) {
        putBoolean(context, "drag_tip_showed", showed);
    }

    public static boolean getScanResultFlag(Context context) {
        return sp(context).getBoolean("scan_result_flag", false);
    }

    public static void saveScanResultFlag(Context context, boolean flag) {
        putBoolean(context, "scan_result_flag", flag);
    }

    public static boolean isNewsRadioOpen(Context context) {
        return sp(context).getBoolean("news_radio_open", false);
    }

    public static boolean getCollectorEnable(Context context) {
        return sp(context).getBoolean("collector_enable", false);
    }

    public static int getMoveViewScrollX(Context context) {
        return sp(context).getInt("move_view_scroll_x", 0);
    }

    public static void saveMoveViewScrollX(Context context, int scrollX) {
        putInt(context, "move_view_scroll_x", scrollX);
    }

    /**
     * 0 means the white list was never updated.
     */
    public static long getWhiteListUpdateTime(Context context) {
        return sp(context).getLong("white_list_update_time", 0L);
    }

    public static void saveWhiteListUpdateTime(Context context, long time) {
        putLong(context, "white_list_update_time", time);
    }

    public static String getWhiteListVer(Context context) {
        return sp(context).getString("white_list_ver", "");
    }

    public static void saveWhiteListVer(Context context, String ver) {
        putString(context, "white_list_ver", ver);
    }

    /**
     * An empty string by default; WhiteListUtil.domains reads empty content as no domains, so no
     * address matches.
     */
    public static String getWhiteListContent(Context context) {
        return sp(context).getString("white_list_content", "");
    }

    public static void saveWhiteListContent(Context context, String content) {
        putString(context, "white_list_content", content);
    }

    /**
     * Both flags go in one edit, so they are stored together.
     */
    public static void saveTopIconFlag(Context context, String topIconFlag, String countdownFlag) {
        sp(context).edit().putString("top_icon_flag", topIconFlag).putString("countdown_flag", countdownFlag).apply();
    }
}
