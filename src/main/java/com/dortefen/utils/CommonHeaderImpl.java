/*
 * Builds the same header map for every request, whatever the url. The map holds the platform and
 * system version, the app version and channel, the city id when one is set, and the login ticket
 * (PPU) only when logged in with a non-empty ticket. getInstance keeps one shared instance,
 * created lazily with double-checked locking.
 */
package com.dortefen.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's common request headers: platform and system version, app version and channel, the
 * current city and, when logged in, the login ticket.
 */
public class CommonHeaderImpl implements ICommonHeader {

    /**
     * volatile so the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile CommonHeaderImpl sInstance;

    private CommonHeaderImpl() {
    }

    public static CommonHeaderImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonHeaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new CommonHeaderImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Map<String, String> get(String url) {
        // A new map on each call, so a caller may change it without affecting later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("os", "android");
        headers.put("platform", "android");
        // A null release is sent as an empty string.
        headers.put("osv", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        headers.put("version", AppCommonInfo.sVersionNameStr);
        headers.put("channelid", AppCommonInfo.sChannelId);
        String cityId = PublicPreferencesUtils.getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            headers.put("cityid", cityId);
        }
        // Logged-out users, or users with an empty ticket, get no PPU header at all rather than an
        // empty one.
        if (LoginPreferenceUtils.isLogin()) {
            String ppu = LoginPreferenceUtils.getPPU();
            if (!TextUtils.isEmpty(ppu)) {
                headers.put("PPU", ppu);
            }
        }
        return headers;
    }
}
