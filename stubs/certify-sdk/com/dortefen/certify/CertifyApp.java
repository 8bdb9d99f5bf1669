package com.dortefen.certify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.certify.util.UrlParamUtils;

/**
 * Stands in for the entry of the certify SDK, whose certification service is not rebuilt. It keeps
 * the product id from init and the app id, user id and ticket from config; a status query ends in
 * onError, because no service answers it; a certification opens the certify page, which ends with
 * its error code.
 */
public class CertifyApp {
    private static final String VERSION = "1.0.0";
    static final int ERROR_SERVICE_UNAVAILABLE = -1;
    /** request code the certify page answers with its result code (see {@link ErrorCode}) */
    public static final int REQUEST_CODE_CERTIFY = 23000;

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

    /**
     * 开启认证：打开认证页，页面显示type所指的步骤（uri片段），url的查询参数与params一起作为页面参数；
     * 页面以{@link ErrorCode}的结果码回应请求码23000。认证服务不在此重建：没有的步骤以bodyauth_init_error结束。
     */
    public static void startCertify(Activity activity, String type, String url, Bundle params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CertifyActivity.class);
        intent.setData(new Uri.Builder().scheme("wubacer").path("main.com").fragment(type).build());
        Bundle extras = UrlParamUtils.parseUrlParams(url, params);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_CERTIFY);
    }
}
