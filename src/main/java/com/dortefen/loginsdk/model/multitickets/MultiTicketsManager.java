/*
 * One shared instance stores tickets in a private SharedPreferences file under keys of biz path, a
 * pipe and ticket name, e.g. path ".a.com" and name "PPU" give ".a.com|PPU". Every method opens
 * the file through LoginConfig.appContext, so none may run before that is set. Writes use apply,
 * which updates the in-memory copy at once and writes to disk in the background.
 */
package com.dortefen.loginsdk.model.multitickets;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录票据（如PPU）存储：按"业务路径|票据名"保存在本地，退出登录时清空
 */
public class MultiTicketsManager {
    private static final String PREF_NAME = "loginsdk_tickets";
    private static final MultiTicketsManager INSTANCE = new MultiTicketsManager();

    public static MultiTicketsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LoginConfig.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveTicket(String bizPath, String name, String value) {
        prefs().edit().putString(bizPath + "|" + name, value).apply();
    }

    /** 无此票据时为空串 */
    public String getTicket(String bizPath, String name) {
        return prefs().getString(bizPath + "|" + name, "");
    }

    /** 给出各业务路径下的全部票据 */
    public Map<String, String> getTicketsByBizPath(String[] bizPaths) {
        Map<String, String> result = new HashMap<>();
        if (bizPaths == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            for (String path : bizPaths) {
                // The "|" in the prefix test keeps ".a.com" from matching keys under ".a.com.cn";
                // non-string values are skipped, and result keys keep the full "path|name" form.
                if (entry.getKey().startsWith(path + "|") && entry.getValue() instanceof String) {
                    result.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return result;
    }

    public void clear() {
        // Removes every entry in the file, not only those of one biz path.
        prefs().edit().clear().apply();
    }
}
