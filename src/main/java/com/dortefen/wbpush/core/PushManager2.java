package com.dortefen.wbpush.core;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.utils.PushLogger;

/**
 * 厂商通道 token 的收口：token 交给 WPush 客户端保存
 */
public class PushManager2 {
    private static final String TAG = "PushManager2";
    private static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * @param type      通道类型，如 "hw"
     * @param token     通道 token
     * @param isNewToken 是否为新下发的 token（新 token 覆盖旧值，否则已有值时保留）
     */
    public void updateToken(String type, String token, boolean isNewToken) {
        if (!isNewToken && Push.getInstance().getToken(type) != null) {
            return;
        }
        PushLogger.debug(TAG, "updateToken type=" + type);
        Push.getInstance().updateToken(type, token);
    }
}
