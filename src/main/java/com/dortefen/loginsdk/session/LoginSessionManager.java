/*
 * Records a successful login and answers whether a user is logged in. setBean stores the PPU
 * ticket in MultiTicketsManager under LoginConfig.ticketBizPath and the user ID in DeviceIdStore,
 * and also saves that ID with the typed login name to AccountDatabase. isLogin reads the same two
 * stores back, and clearSession clears the user ID and calls clear on the ticket manager.
 */
package com.dortefen.loginsdk.session;

import android.text.TextUtils;

import com.dortefen.loginsdk.database.AccountDatabase;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;

/**
 * 登录会话：登录成功的结果写入用户ID与PPU票据，退出登录时清除
 */
public class LoginSessionManager {
    private static final LoginSessionManager INSTANCE = new LoginSessionManager();

    public static LoginSessionManager getInstance() {
        return INSTANCE;
    }

    public void setBean(PassportCommonBean bean) {
        if (bean == null) {
            return;
        }
        // Empty fields are skipped, so a bean without a PPU leaves any earlier ticket in place.
        if (!TextUtils.isEmpty(bean.getPpu())) {
            MultiTicketsManager.getInstance().saveTicket(LoginConfig.ticketBizPath, "PPU", bean.getPpu());
        }
        if (!TextUtils.isEmpty(bean.getUserId())) {
            setUserId(bean.getUserId());
            AccountDatabase.getInstance().saveUser(bean.getUserId(), bean.getInputLoginName());
        }
    }

    public void setUserId(String userId) {
        DeviceIdStore.saveUserId(userId);
    }

    public String getUserId() {
        return DeviceIdStore.getUserId();
    }

    /** 有用户ID且有PPU票据时为已登录 */
    public boolean isLogin() {
        // Stays false until LoginConfig.appContext is set, even when an ID and a ticket were
        // stored before.
        return LoginConfig.appContext != null
                && !TextUtils.isEmpty(DeviceIdStore.getUserId())
                && !TextUtils.isEmpty(MultiTicketsManager.getInstance().getTicket(LoginConfig.ticketBizPath, "PPU"));
    }

    public void clearSession() {
        DeviceIdStore.clearUserId();
        MultiTicketsManager.getInstance().clear();
    }
}
