package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Map;

/**
 * Headers and cookies the web pages get: the common request headers, written also as cookies of
 * the app's own domain, and the login cookies after a login.
 */
public class CookiesManager {

    /** The cookie domain of the app's pages: the online host's domain with its sub-domains. */
    public static final String HTTP_COOKIE_DOMAIN =
            WubaSetting.ONLINE_HOST.replaceFirst("^https?://[^.]*", "").replace("/", "");

    /** The headers to send with a page load of this address. */
    public static Map<String, String> createHeader(Context context, String url) {
        return CommonHeaderUtils.getInstance(context).get(url);
    }

    private static String appDomain() {
        if (TextUtils.isEmpty(WubaSettingCommon.HTTP_API_DOMAIN)) {
            return null;
        }
        String host = Uri.parse(WubaSettingCommon.HTTP_API_DOMAIN).getHost();
        return TextUtils.isEmpty(host) ? null : host;
    }

    private static void setCookie(CookieManager manager, String domain, String name, String value) {
        manager.setCookie(domain, name + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
    }

    /** Writes the common headers as cookies of the app's domain. */
    public static void saveCommonCookies(Context context) {
        String domain = appDomain();
        if (domain == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : createHeader(context, null).entrySet()) {
            setCookie(manager, domain, entry.getKey(), entry.getValue());
        }
        manager.flush();
    }

    /** Writes the login ticket and user id as cookies of the app's domain; cleared when logged out. */
    public static void saveLoginCookies(Context context) {
        String domain = appDomain();
        if (domain == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        boolean login = LoginPreferenceUtils.isLogin();
        setCookie(manager, domain, "PPU", login ? LoginPreferenceUtils.getPPU() : "");
        setCookie(manager, domain, "uid", login ? LoginPreferenceUtils.getUserId() : "");
        manager.flush();
    }
}
