package com.dortefen.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import com.dortefen.actionlog.client.ActionLogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Device facts for logs: memory, storage (in KB), the device kind, formatted sizes.
 */
public class DeviceUtil {

    /** Total memory in KB. */
    public static long getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / 1024;
    }

    /** Size of the external storage in KB. */
    public static long getStorageTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024;
    }

    /** Free external storage in KB. */
    public static long getStorageAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
    }

    /** A KB size as the largest fitting unit with the given decimals, e.g. 2097152 KB, 0 → "2G". */
    public static String formatKbSize(long kb, int decimals) {
        String[] units = {"K", "M", "G", "T"};
        double value = kb;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /** "pad" on large screens, else "phone". */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static void actionLogDeviceInfo(Context context) {
        ActionLogUtils.writeActionLogNC(context, "device", "info", Build.MANUFACTURER, Build.MODEL,
                formatKbSize(getTotalMemorySize(context), 0), getDeviceType(context));
    }

    /**
     * True when this copy runs as a cloned (dual) app: in another user space than the owner's,
     * or with its data dir nested inside another app's data (a container app), rather than at
     * /data/data/&lt;package&gt; or /data/user/&lt;n&gt;/&lt;package&gt;.
     */
    public static boolean isCloneApp(Application application) {
        if (Process.myUid() / 100000 != 0) {
            return true;
        }
        String dataDir = application.getApplicationInfo().dataDir;
        if (dataDir == null || !dataDir.startsWith("/data/")) {
            return false;
        }
        return !Pattern.matches("/data/(data|user/\\d+|user_de/\\d+)/"
                + Pattern.quote(application.getPackageName()) + "/?", dataDir);
    }
}
