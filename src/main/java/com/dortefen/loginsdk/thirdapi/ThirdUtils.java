/*
 * Maps a request's operate code to a third-party platform name, keeps one bound flag per platform
 * in the private preferences file "loginsdk_third_bind", and turns QQ auth info into a JSON
 * string. The TYPE_ constants are what getThirdType returns and can also serve as keys for the
 * bind flags.
 */
package com.dortefen.loginsdk.thirdapi;

import android.content.Context;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.QQAuthInfoBean;

import org.json.JSONObject;

/**
 * 第三方平台相关的工具：由功能编号得出平台，保存各平台的绑定状态
 */
public final class ThirdUtils {
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_SINA = "sina";
    public static final String TYPE_WEIXIN = "weixin";
    private static final String PREF_NAME = "loginsdk_third_bind";

    private ThirdUtils() {
    }

    /**
     * 9/17/24 QQ，6/19/25/32 新浪，10/11/18/43 微信；解绑：26 微信，27 QQ；其它为空串
     */
    public static String getThirdType(Request request) {
        // A null request gets the same empty result as an unlisted operate such as 5.
        if (request == null) {
            return "";
        }
        switch (request.getOperate()) {
            case 9:
            case 17:
            case 24:
            case 27:
                return TYPE_QQ;
            case 6:
            case 19:
            case 25:
            case 32:
                return TYPE_SINA;
            case 10:
            case 11:
            case 18:
            case 26:
            case 43:
                return TYPE_WEIXIN;
            default:
                return "";
        }
    }

    public static void saveThirdBindStatus(String type, boolean bound) {
        // Without a context or with an empty type nothing is written, so any earlier flag stays as
        // it was.
        if (LoginConfig.appContext == null || type == null || type.length() == 0) {
            return;
        }
        LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(type, bound).apply();
    }

    public static boolean getThirdBindStatus(String type) {
        if (LoginConfig.appContext == null) {
            return false;
        }
        // A platform whose flag was never saved reads as false.
        return LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(type, false);
    }

    /**
     * QQ授权信息，以JSON文本交给业务方：{"openid":..,"access_token":..}
     */
    public static String generateQQbeanInfo(QQAuthInfoBean bean) {
        JSONObject json = new JSONObject();
        if (bean != null) {
            try {
                // Android's JSONObject.put removes the key when the value is null, so a missing
                // openid or token is left out of the text; a null bean yields "{}".
                json.put("openid", bean.getOpenId());
                json.put("access_token", bean.getAccess_token());
            } catch (Exception e) {
                // 只放入字符串，不会出错
            }
        }
        return json.toString();
    }
}
