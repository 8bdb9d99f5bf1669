package com.dortefen.certify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stands in for the entry of the certify SDK, whose certification service is not rebuilt. It keeps
 * the product id from init and the app id, user id and ticket from config; a status query ends in
 * onError, because no service answers it.
 */
public class CertifyApp {
    private static final String VERSION = "1.0.0";
    static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static final CertifyApp INSTANCE = new CertifyApp();

    public String appId;
    private String pid;
    private String userId;
    private String ppu;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CertifyApp() {
    }

    public static CertifyApp getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public void init(String pid) {
        this.pid = pid;
    }

    public void config(String appId, String userId, String ppu) {
        this.appId = appId;
        this.userId = userId;
        this.ppu = ppu;
    }

    /**
     * 查询当前用户各项认证的状态；未登录（无用户id或票据）或服务不可用时回调onError
     */
    public void queryListStatus(Context context, final QueryListListener listener) {
        if (listener == null) {
            return;
        }
        final String reason = TextUtils.isEmpty(userId) || TextUtils.isEmpty(ppu)
                ? "not logged in" : "certify service unavailable";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_SERVICE_UNAVAILABLE, reason);
            }
        });
    }
}
