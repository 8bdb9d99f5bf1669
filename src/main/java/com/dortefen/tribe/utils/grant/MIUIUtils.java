/*
 * Detects whether the device runs MIUI by checking for the ro.miui.ui.version.name system
 * property. On API 26 and above the property is read reflectively; below that it is read from the
 * system build.prop file. The answer is stored in a key-value cache, so the lookup runs only until
 * a result has been saved.
 */
package com.dortefen.tribe.utils.grant;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public class MIUIUtils {
    /** 判断是不是MIUI系统 */
    public static boolean isMIUI(Context context) {
        if (context == null) {
            return false;
        }
        KvCache.KvCacheEngine sharedPreferencesUtil = RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file");
        String key = "isMIUI";
        // A cached answer short-circuits the lookup. A failed build.prop read returns false
        // without caching, so the next call tries again.
        if (sharedPreferencesUtil.containSync(key)) {
            return sharedPreferencesUtil.getBooleanSync(key, false);
        }
        boolean isMIUI;
        if (Build.VERSION.SDK_INT >= 26) {
            // Any non-empty property value counts as MIUI. The empty default means the property is
            // absent or the lookup failed.
            String SystemPropertiesProxy = getSystemProperty("ro.miui.ui.version.name", "");
            isMIUI = !TextUtils.isEmpty(SystemPropertiesProxy);
        } else {
            Properties prop = new Properties();
            try {
                LOGGER.e("MIUIUtils", "directory:" + Environment.getRootDirectory());
                try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                    prop.load(in);
                }
            } catch (Exception e) {
                LOGGER.e("MIUIUtils", "load build.prop error", e);
                return false;
            }
            isMIUI = prop.getProperty("ro.miui.ui.version.name") != null;
        }
        LOGGER.e("MIUIUtils", "isMIUI:" + isMIUI);
        sharedPreferencesUtil.putBooleanSync(key, isMIUI);
        return isMIUI;
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the object passed to invoke is ignored. Any
            // reflection failure leaves the default value in place.
            value = (String)get.invoke(clazz, propName, value);
        } catch (Exception e) {
        }
        return value;
    }
}
