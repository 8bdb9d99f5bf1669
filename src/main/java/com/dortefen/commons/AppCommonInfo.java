package com.dortefen.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.File;

/**
 * Data about the running app that the common code needs: data dir, version, channel and cache
 * path. Filled by {@link #onCreate(Context)} at start.
 */
public class AppCommonInfo {
    private static final String TAG = "AppCommonInfo";
    /** Manifest meta-data that names the distribution channel. */
    public static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    public static final String DEFAULT_CHANNEL = "0";

    /** Private data directory of the app (no trailing separator). */
    public static String sDatadir = "";
    /** Version name, e.g. "1.0.0", sent with requests as the client version. */
    public static String sVersionCodeStr = "";
    public static String sVersionNameStr = "";
    public static int sVersionCode;
    public static String sChannelId = DEFAULT_CHANNEL;
    public static String sPackageName = "";
    /** Cache directory on the external storage, or the internal cache dir when there is none. */
    public static String sSDCardCachePath = "";

    public static void onCreate(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppEnv.mAppContext = app;
        sPackageName = app.getPackageName();
        File dataDir = app.getFilesDir().getParentFile();
        sDatadir = dataDir != null ? dataDir.getAbsolutePath() : app.getFilesDir().getAbsolutePath();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(sPackageName, 0);
            sVersionNameStr = info.versionName == null ? "" : info.versionName;
            sVersionCodeStr = sVersionNameStr;
            sVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, "package info", e);
        }
        if (TextUtils.isEmpty(sVersionCodeStr)) {
            sVersionCodeStr = sVersionNameStr = com.dortefen.BuildConfig.VERSION_NAME;
        }
        sChannelId = readChannel(app);
        File cache = app.getExternalCacheDir();
        if (cache == null) {
            cache = app.getCacheDir();
        }
        sSDCardCachePath = cache.getAbsolutePath();
    }

    /**
     * Reads the defaults that the host app puts in its resources (the channel, when the manifest
     * names none).
     */
    public static void setupLibSettings(Resources res) {
        if (res == null || !DEFAULT_CHANNEL.equals(sChannelId)) {
            return;
        }
        int id = res.getIdentifier("channel_id", "string", sPackageName);
        if (id != 0) {
            sChannelId = res.getString(id);
        }
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get(CHANNEL_META_KEY) != null) {
                return String.valueOf(meta.get(CHANNEL_META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, "channel", e);
        }
        return DEFAULT_CHANNEL;
    }
}
