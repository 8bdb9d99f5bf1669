/*
 * Runs one-time local data migrations when the installed version changes. setUp compares the
 * package's version name with the last one it stored. When they differ and a previous version is
 * known, it runs the migration that create returns for each TARGET_VERSIONS entry newer than that
 * previous version, in array order. It then stores the current version, so later starts return at
 * once.
 */
package com.dortefen.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.utils.WubaPersistentUtils;

/**
 * 覆盖升级时的本地数据迁移：每个迁移对应一个目标版本，旧版本低于该版本时执行一次
 */
public class Migration {
    public static final String TAG = "Migration";

    private static final String SP_NAME = "wuba_migration";
    private static final String KEY_MIGRATED_VERSION = "migrated_version";

    public interface IMigrate {
        void onUpgrade(Context context, String old, String newVersion);
    }

    /**
     * 目标版本与对应的迁移，按版本从低到高排列
     */
    private static final String[] TARGET_VERSIONS = {"7.2.0.0"};

    private static IMigrate create(String targetVersion) {
        if ("7.2.0.0".equals(targetVersion)) {
            return new Version5ToVersion7200Migration();
        }
        return null;
    }

    public static void setUp(Context context) {
        String current = currentVersion(context);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An unreadable version name returns without storing anything. A match with the stored
        // version means migrations already ran for this version.
        if (TextUtils.isEmpty(current) || current.equals(sp.getString(KEY_MIGRATED_VERSION, null))) {
            return;
        }
        String old = WubaPersistentUtils.getOldVersionName(context);
        if (!TextUtils.isEmpty(old) && !old.equals(current)) {
            for (String target : TARGET_VERSIONS) {
                try {
                    if (AppVersionUtil.isNewerVersion(target, old)) {
                        LOGGER.d(TAG, "migrate " + old + " -> " + target);
                        IMigrate migrate = create(target);
                        if (migrate != null) {
                            migrate.onUpgrade(context, old, current);
                        }
                    }
                } catch (AppVersionUtil.VersionException e) {
                    // A malformed version skips only this target, and the loop goes on to the next
                    // one.
                    LOGGER.e(TAG, "bad version " + old, e);
                }
            }
        }
        // The version is stored even when a target was skipped, so a bad version is not retried.
        // An exception other than VersionException from onUpgrade skips this line, and setUp runs
        // again on the next start.
        sp.edit().putString(KEY_MIGRATED_VERSION, current).apply();
    }

    private static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
