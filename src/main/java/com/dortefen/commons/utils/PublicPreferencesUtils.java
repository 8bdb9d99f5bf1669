/*
 * Keeps app-wide values in one SharedPreferences file. Every accessor goes through prefs(), which
 * finds a context on each call: the one given to setApplicationContext, else AppEnv.mAppContext,
 * else it throws IllegalStateException. Getters return a fixed default when a key is absent. Every
 * save uses apply(), so the new value is seen in memory at once and reaches disk later. Some keys
 * are a prefix plus a caller value, giving one entry per business line, APK path or category.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.commons.AppEnv;

/**
 * Preferences shared by every module of the app: selected city, location, share state, launch
 * flags and others. One SharedPreferences file; each value is kept under its own key.
 */
public class PublicPreferencesUtils {
    /**
     * CoreDataUtils.resetDeviceUUID opens this same file and removes the device id keys that are
     * saved below.
     */
    private static final String PREFS_NAME = "com.dortefen.public";
    /**
     * Holds the application context when one exists, so a finishing activity is not retained; it
     * stays null until setApplicationContext is called.
     */
    private static Context sContext;

    public static void setApplicationContext(Context context) {
        // Passing null clears the stored context, so prefs() falls back to AppEnv.mAppContext.
        sContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static SharedPreferences prefs() {
        // Looked up on every call rather than cached, so a later setApplicationContext takes
        // effect at once.
        Context context = sContext != null ? sContext : AppEnv.mAppContext;
        if (context == null) {
            throw new IllegalStateException("PublicPreferencesUtils used before setApplicationContext");
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        // A new editor on each call; every setter below writes a single key and applies it.
        return prefs().edit();
    }

    /**
     * City dir last chosen in the given business line ("" when none).
     */
    public static String getCurrentCityDir(String business) {
        // One entry per business: business "house" reads "currentCityDir_house", and a null
        // business gives the key "currentCityDir_null".
        return prefs().getString("currentCityDir_" + business, "");
    }

    public static void saveCurrentCityDir(String business, String cityDir) {
        edit().putString("currentCityDir_" + business, cityDir).apply();
    }

    /**
     * Marks an APK download as running, so that a second start does not download it again.
     */
    public static void begLoadingAPK(String apkPath) {
        edit().putBoolean("loadingApk_" + apkPath, true).apply();
    }

    public static void endLoadingApk(String apkPath) {
        // Removes the key instead of writing false, so a finished download leaves no entry behind.
        edit().remove("loadingApk_" + apkPath).apply();
    }

    public static String getCityDir() {
        // The four city getters default together to one city ("bj", id "1", not abroad, and its
        // name), so the app has a city before any is saved.
        return prefs().getString("cityDir", "bj");
    }

    public static String getCityId() {
        return prefs().getString("cityId", "1");
    }

    public static boolean getCityIsAbroad() {
        return prefs().getBoolean("cityIsAbroad", false);
    }

    public static String getCityName() {
        return prefs().getString("cityName", "北京");
    }

    public static String getCityVer() {
        return prefs().getString("cityVer", "");
    }

    public static void saveCityVer(String cityVer) {
        edit().putString("cityVer", cityVer).apply();
    }

    public static String getExternalStartupUri() {
        // Uses the same key as saveExternalStartUpUri, even though the two method names differ in
        // case.
        return prefs().getString("externalStartUpUri", "");
    }

    public static String getFormatSource() {
        return prefs().getString("formatSource", "");
    }

    public static String getHomeFinanceLogin() {
        return prefs().getString("homeFinanceLogin", "");
    }

    public static String getHomeFinanceRegiste() {
        return prefs().getString("homeFinanceRegiste", "");
    }

    public static long getHomePublishRecentClickTime() {
        // Returns 0 when no click time has been saved.
        return prefs().getLong("homePublishRecentClickTime", 0L);
    }

    public static String getHomePublishRecentClickType() {
        return prefs().getString("homePublishRecentClickType", "");
    }

    public static String getLastTimeUpdateVersion() {
        return prefs().getString("lastTimeUpdateVersion", "");
    }

    public static String getLat() {
        // Latitude and longitude are kept as strings, "" when unknown, so callers must parse them
        // and handle the empty case.
        return prefs().getString("lat", "");
    }

    public static int getLeadingFeedbackCount() {
        // Returns 0 until a count is saved. The class only reads and writes the whole value and
        // never increments it.
        return prefs().getInt("leadingFeedbackCount", 0);
    }

    public static String getListSearchCate() {
        return prefs().getString("listSearchCate", "");
    }

    public static String getLoadPicVer() {
        return prefs().getString("loadPicVer", "");
    }

    public static String getLocationBusinessName() {
        return prefs().getString("locationBusinessName", "");
    }

    public static String getLocationBusinessareaId() {
        return prefs().getString("locationBusinessareaId", "");
    }

    public static String getLocationCityId() {
        return prefs().getString("locationCityId", "");
    }

    public static String getLocationRegionId() {
        return prefs().getString("locationRegionId", "");
    }

    public static String getLocationText() {
        return prefs().getString("locationText", "");
    }

    public static String getLon() {
        return prefs().getString("lon", "");
    }

    public static boolean getNearMapPromatHide() {
        return prefs().getBoolean("nearMapPromatHide", false);
    }

    public static String getOwner() {
        return prefs().getString("owner", "");
    }

    public static String getSettingUpdateNotifyKey() {
        return prefs().getString("settingUpdateNotifyKey", "");
    }

    public static String getShareCallBack() {
        return prefs().getString("shareCallBack", "");
    }

    public static String getSharePlatform() {
        return prefs().getString("sharePlatform", "");
    }

    public static String getShareSourceId() {
        return prefs().getString("shareSourceId", "");
    }

    public static boolean isBackGround() {
        return prefs().getBoolean("isBackGround", false);
    }

    /**
     * The key is "detailSlideOpen", without the "is" of the method name.
     */
    public static boolean isDetailSlideOpen() {
        return prefs().getBoolean("detailSlideOpen", false);
    }

    /**
     * Each city field is saved with its own apply(), so a read between calls can see a new dir
     * with an old id; save all four together to keep them consistent.
     */
    public static void saveCityDir(String value) {
        edit().putString("cityDir", value).apply();
    }

    public static void saveCityIsAbroad(boolean value) {
        edit().putBoolean("cityIsAbroad", value).apply();
    }

    public static void saveCityId(String value) {
        edit().putString("cityId", value).apply();
    }

    public static void saveCityName(String value) {
        edit().putString("cityName", value).apply();
    }

    public static void saveDeclarationAccepted(boolean value) {
        edit().putBoolean("declarationAccepted", value).apply();
    }

    /**
     * Defaults to false, so a fresh install reads as not accepted.
     */
    public static boolean getDeclarationAccepted() {
        return prefs().getBoolean("declarationAccepted", false);
    }

    /**
     * This key is one of those CoreDataUtils.resetDeviceUUID removes.
     */
    public static void saveDeviceFingerPrintCId(String value) {
        edit().putString("deviceFingerPrintCId", value).apply();
    }

    public static void saveDspSpm(String value) {
        edit().putString("dspSpm", value).apply();
    }

    /**
     * The expiry is stored as a plain long beside its value; nothing in this class compares it
     * with the clock.
     */
    public static void saveDspSpmExpire(long value) {
        edit().putLong("dspSpmExpire", value).apply();
    }

    public static void saveDspUtm(String value) {
        edit().putString("dspUtm", value).apply();
    }

    public static void saveDspUtmExpire(long value) {
        edit().putLong("dspUtmExpire", value).apply();
    }

    public static void saveExternalStartUpUri(String value) {
        edit().putString("externalStartUpUri", value).apply();
    }

    public static void saveFootPrintLastModifiedTime(long value) {
        edit().putLong("footPrintLastModifiedTime", value).apply();
    }

    public static void saveHomePublishRecentClickTime(long value) {
        edit().putLong("homePublishRecentClickTime", value).apply();
    }

    public static void saveHomePublishRecentClickType(String value) {
        edit().putString("homePublishRecentClickType", value).apply();
    }

    public static void saveIsBackGround(boolean value) {
        edit().putBoolean("isBackGround", value).apply();
    }

    public static void saveIsRevWeixin(boolean value) {
        edit().putBoolean("isRevWeixin", value).apply();
    }

    public static void saveLastTimeUpdateVersion(String value) {
        edit().putString("lastTimeUpdateVersion", value).apply();
    }

    public static void saveLat(String value) {
        edit().putString("lat", value).apply();
    }

    public static void saveLeadingFeedbackCount(int value) {
        edit().putInt("leadingFeedbackCount", value).apply();
    }

    public static void saveLoadPicVer(String value) {
        edit().putString("loadPicVer", value).apply();
    }

    public static void saveLocationBusinessareaId(String value) {
        edit().putString("locationBusinessareaId", value).apply();
    }

    public static void saveLocationRegionId(String value) {
        edit().putString("locationRegionId", value).apply();
    }

    public static void saveLocationState(String value) {
        edit().putString("locationState", value).apply();
    }

    public static void saveLocationType(String value) {
        edit().putString("locationType", value).apply();
    }

    public static void saveLoginOnceFlag(boolean value) {
        edit().putBoolean("loginOnceFlag", value).apply();
    }

    public static void saveLon(String value) {
        edit().putString("lon", value).apply();
    }

    public static void saveNearMapPromatHide(boolean value) {
        edit().putBoolean("nearMapPromatHide", value).apply();
    }

    public static void saveOwner(String value) {
        edit().putString("owner", value).apply();
    }

    public static void saveSettingUpdateNotifyKey(String value) {
        edit().putString("settingUpdateNotifyKey", value).apply();
    }

    public static void saveSiftCate(String value) {
        edit().putString("siftCate", value).apply();
    }

    public static void saveShareCallBack(String value) {
        edit().putString("shareCallBack", value).apply();
    }

    public static void saveSharePlatform(String value) {
        edit().putString("sharePlatform", value).apply();
    }

    public static void saveWeixinCode(String value) {
        edit().putString("weixinCode", value).apply();
    }

    /**
     * These three keys, together with deviceFingerPrintCId, are exactly the ones resetDeviceUUID
     * removes from this file.
     */
    public static void saveXXZLDeviceId(String value) {
        edit().putString("xXZLDeviceId", value).apply();
    }

    public static void saveXXZLSmartId(String value) {
        edit().putString("xXZLSmartId", value).apply();
    }

    public static void saveXXZLSId(String value) {
        edit().putString("xXZLSId", value).apply();
    }

    /**
     * Old search history of a category: the keywords joined by commas.
     */
    public static String getCateSearcherHistory(String cateId) {
        // One entry per category, "cateSearcherHistory_" + cateId; the whole comma-joined list is
        // one string value.
        return prefs().getString("cateSearcherHistory_" + cateId, "");
    }

    /**
     * The history comes first and cateId second, the reverse of the order the key is built from.
     */
    public static void saveCateSearcherHistory(String history, String cateId) {
        edit().putString("cateSearcherHistory_" + cateId, history).apply();
    }
}
