/*
 * Collects device fingerprint fields from Android system services, system properties and /proc
 * files, each as a string in which empty means unavailable. Readers that need a permission check
 * it first through granted, and the telephony readers also catch SecurityException because the
 * system can still refuse. getSerial takes its context from AppInfo, so AppInfo.init must run
 * first. The other readers take the context as an argument.
 */
package com.dortefen.xxzl.deviceid.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备指纹用到的设备信息，全部取自Android接口。需要权限的项（IMEI、IMSI、序列号、MAC、网络类型）
 * 在未获授权时为空串，系统拒绝给出时也为空串。
 */
public class DeviceUtils2 {

    /**
     * A null context counts as not granted, so the gated readers return an empty string instead of
     * failing.
     */
    private static boolean granted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = telephony(context);
            // A null id from the system, or a missing TelephonyManager, becomes an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // 新系统只给特权应用
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = telephony(context);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // ANDROID_ID needs no runtime permission, so only a null context or a null value gives an
        // empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        Context context = AppInfo.getContext();
        // Build.getSerial exists from API 26 (O), so older releases return an empty string without
        // calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 核数|/proc/cpuinfo里的硬件名（或型号名）
     */
    public static String getCpuInfo() {
        String name = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key wins, and the loop stops there.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Keeps the text after the first colon, trimmed: "Hardware\t: abc" gives
                    // "abc".
                    name = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (IOException ignore) {
        } finally {
            close(reader);
        }
        // The core count is always present. For example, 8 cores and no matching line give "8|",
        // and an IOException leaves the name empty.
        return Runtime.getRuntime().availableProcessors() + "|" + name;
    }

    /**
     * 内存总量（字节），取自/proc/meminfo的MemTotal；读不到时为空串
     */
    public static String getMemoryInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Example: "MemTotal:  3882456 kB" trims to "3882456", and times 1024 that
                    // gives "3975634944" bytes.
                    String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
                    // A value that is not a number throws NumberFormatException, which is caught
                    // below, so the method ends with an empty string.
                    return String.valueOf(Long.parseLong(kb) * 1024);
                }
            }
        } catch (IOException | NumberFormatException ignore) {
        } finally {
            close(reader);
        }
        return "";
    }

    public static String getKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /**
     * There is no permission check here, and the context is used directly, so it must be non-null.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * 宽*高*densityDpi，单位像素
     */
    public static String getScreenInfo(Context context) {
        // Example: a 1080 by 2400 screen at 440 dpi gives "1080*2400*440".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.densityDpi;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        // granted has already returned false for a null context, so the context is non-null from
        // here on.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * 当前网络类型名（WIFI、MOBILE…），无网络为"NONE"
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "NONE", and so does a missing
        // ConnectivityManager.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * 开机时刻（毫秒）
     */
    public static long getBootTime() {
        // Wall-clock time now minus the time since boot, sleep included. For example, now at
        // 1,000,000 ms and 400,000 ms elapsed give 600,000. Changing the system clock moves the
        // result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Closes a reader opened by the /proc readers, skipping null and swallowing close errors so
     * the finally blocks do not throw.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignore) {
            }
        }
    }
}
