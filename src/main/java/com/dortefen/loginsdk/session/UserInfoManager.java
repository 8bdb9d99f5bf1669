/*
 * Keeps the current user's basic info as one JSON string under the key "info" in the private
 * preferences file "loginsdk_userinfo". saveUserInfo writes it through the bean's toJson,
 * getUserInfo parses it back with fromJson, and clear removes only that key.
 */
package com.dortefen.loginsdk.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的基本信息（昵称、手机号、头像…），保存在本地，退出登录时清除
 */
public class UserInfoManager {
    private static final String PREF_NAME = "loginsdk_userinfo";
    private static final String KEY_INFO = "info";
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(LoginBasicInfoBean bean) {
        // LoginConfig.appContext and bean must both be non-null, as both are used without a check;
        // apply updates the in-memory preferences at once, so an immediate getUserInfo already
        // sees the new value.
        prefs().edit().putString(KEY_INFO, bean.toJson().toString()).apply();
    }

    /** 未保存时为null */
    public LoginBasicInfoBean getUserInfo() {
        if (LoginConfig.appContext == null) {
            return null;
        }
        String info = prefs().getString(KEY_INFO, null);
        if (info == null) {
            return null;
        }
        try {
            return LoginBasicInfoBean.fromJson(new JSONObject(info));
        } catch (JSONException e) {
            return null;
        }
    }

    public void clear() {
        if (LoginConfig.appContext != null) {
            prefs().edit().remove(KEY_INFO).apply();
        }
    }
}
