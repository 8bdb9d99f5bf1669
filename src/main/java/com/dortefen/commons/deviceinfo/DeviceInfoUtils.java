package com.dortefen.commons.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dortefen.commons.AppEnv;

import java.util.UUID;

/**
 * Device facts: screen size, density conversion and the device id. The platform no longer hands
 * apps the IMEI, so the "imei" is an id made once on this install and kept in preferences.
 */
public class DeviceInfoUtils {
    private static final String PREFS = "com.dortefen.deviceinfo";
    private static final String KEY_IMEI = "imei";
    private static String sImei;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The id of this install, made on first use.
     */
    public static synchronized String getImei(Context context) {
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        if (context == null) {
            context = AppEnv.mAppContext;
        }
        if (context == null) {
            return "";
        }
        return generateAndCacheImei(context, true);
    }

    /**
     * Reads the cached id or makes one; {@code permissionGranted} says whether the phone-state
     * permission was given (the id is the same either way, since the platform hides the IMEI).
     */
    public static synchronized String generateAndCacheImei(Context context, boolean permissionGranted) {
        SharedPreferences sp = prefs(context);
        String imei = sp.getString(KEY_IMEI, null);
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_IMEI, imei).apply();
        }
        sImei = imei;
        return imei;
    }

    /**
     * Forgets the id, so the next call makes a new one (used for cloned apps).
     */
    public static synchronized void resetImei() {
        sImei = null;
        if (AppEnv.mAppContext != null) {
            prefs(AppEnv.mAppContext).edit().remove(KEY_IMEI).apply();
        }
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Name of the mobile operator ("" when unknown).
     */
    public static String getCellInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String name = tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * "width*height" in pixels.
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int fromDipToPx(Context context, int dip) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
