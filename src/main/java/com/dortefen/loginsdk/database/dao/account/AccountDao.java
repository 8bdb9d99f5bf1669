/*
 * Clears the per-user preference files named by the prefix plus the user ID and plus the login
 * name, skipping null or empty keys.
 */
package com.dortefen.loginsdk.database.dao.account;

import android.content.Context;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 账号的本地附属数据（按用户ID或登录名保存的偏好），注销账号时清除
 */
public final class AccountDao {
    private static final String PREF_PREFIX = "loginsdk_account_";

    private AccountDao() {
    }

    public static void clearUser(String userId, String userName) {
        if (userId != null && userId.length() > 0) {
            // clear removes every key in that file but the file itself remains; apply writes
            // asynchronously.
            LoginConfig.appContext.getSharedPreferences(PREF_PREFIX + userId, Context.MODE_PRIVATE).edit().clear().apply();
        }
        if (userName != null && userName.length() > 0) {
            LoginConfig.appContext.getSharedPreferences(PREF_PREFIX + userName, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
