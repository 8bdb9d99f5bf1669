package com.dortefen.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.utils.WubaPersistentUtils;

/**
 * Stored information about an offered client update.
 */
public class ApkUpdateInfoUtils {

    /**
     * Drops the remembered update version once the running client is that version or newer, so an
     * installed update is not offered again.
     */
    public static void clearSharePersistent(Context context) throws AppVersionUtil.VersionException {
        String updateVersion = WubaPersistentUtils.getUpdateApkVersionNumber(context);
        if (TextUtils.isEmpty(updateVersion)) {
            return;
        }
        String current = AppVersionUtil.getVersionName(context);
        if (!AppVersionUtil.isNewerVersion(current, updateVersion)) {
            WubaPersistentUtils.saveUpdateApkVersionNumber(context, "");
        }
    }
}
