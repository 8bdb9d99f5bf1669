package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.loginsdk.model.LoginSDKBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the client side of the maker's login SDK, whose sign-in service is not rebuilt.
 * It keeps the registered callbacks and the local session: nobody is logged in until a login
 * request succeeds, and with no sign-in service to answer, every login, bind and account request
 * ends in its callback with a failure. No ticket, token or account is made up here.
 */
public class LoginClient {
    private static final String TAG = "LoginClient";

    /** 无登录服务时回调的结果码与提示 */
    static final int CODE_SERVICE_UNAVAILABLE = -1;
    static final String MSG_SERVICE_UNAVAILABLE = "登录服务不可用";
    static final String MSG_NOT_LOGIN = "未登录";

    private static final Set<LoginCallback> sCallbacks = new LinkedHashSet<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, String> sReqExtendParams = new HashMap<>();
    private static final List<String> sLog = new ArrayList<>();

    /** 当前登录会话，未登录时为null；只有登录请求成功才会写入 */
    private static Session sSession;

    private static class Session {
        String userId;
        String userName;
        String nickname;
        String phone;
        String headerImageUrl;
        String fingerPoint;
        int gender;
        boolean wechatBound;
        boolean qqBound;
        final Map<String, String> tickets = new HashMap<>();
    }

    public static void register(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
    }

    public static void unregister(LoginCallback callback) {
        synchronized (sCallbacks) {
            sCallbacks.remove(callback);
        }
    }

    public static void launch(Context context, int operate) {
        launch(context, new Request.Builder().setOperate(operate).create());
    }

    /**
     * 发起一次带界面的登录SDK功能；结果按功能编号回调给已注册的回调
     */
    public static void launch(Context context, Request request) {
        if (request == null) {
            return;
        }
        final int operate = request.getOperate();
        log("launch operate=" + operate);
        final LoginSDKBean bean = new LoginSDKBean(CODE_SERVICE_UNAVAILABLE, MSG_SERVICE_UNAVAILABLE, request);
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                String msg = MSG_SERVICE_UNAVAILABLE;
                switch (operate) {
                    case 3:
                    case 5:
                        callback.onBindPhoneFinished(false, msg);
                        break;
                    case 9:
                    case 10:
                    case 12:
                        callback.onSocialAccountBound(false, msg);
                        break;
                    case 26:
                    case 27:
                        callback.onUnbindThird(false, msg);
                        break;
                    case 20:
                        callback.onResetPasswordFinished(false, msg);
                        break;
                    case 22:
                        callback.onWebSetPasswordFinished(false, msg);
                        break;
                    case 40:
                        callback.onBizFunctionFinished(false, msg, bean);
                        break;
                    case 42:
                        callback.onOffAccountFinished(false, msg);
                        break;
                    default:
                        callback.onLogin58Finished(false, msg, bean);
                        break;
                }
            }
        });
    }

    public static boolean isLogin() {
        return sSession != null && !TextUtils.isEmpty(sSession.userId);
    }

    public static boolean isLogin(Context context) {
        return isLogin();
    }

    public static String getUserID() {
        return isLogin() ? sSession.userId : "";
    }

    public static String getUserID(Context context) {
        return getUserID();
    }

    public static String getUserName() {
        return isLogin() ? nonNull(sSession.userName) : "";
    }

    public static String getUserName(Context context) {
        return getUserName();
    }

    public static String getNickname() {
        return isLogin() ? nonNull(sSession.nickname) : "";
    }

    public static String getNickname(Context context) {
        return getNickname();
    }

    public static String getUserPhone(Context context) {
        return isLogin() ? nonNull(sSession.phone) : "";
    }

    public static String getUserHeaderImageUrl() {
        return isLogin() ? nonNull(sSession.headerImageUrl) : "";
    }

    public static String getUserHeaderImageUrl(Context context) {
        return getUserHeaderImageUrl();
    }

    public static int getGender() {
        return isLogin() ? sSession.gender : 0;
    }

    public static String getFingerPoint() {
        return isLogin() ? nonNull(sSession.fingerPoint) : "";
    }

    public static boolean isPhoneBound(Context context) {
        return isLogin() && !TextUtils.isEmpty(sSession.phone);
    }

    public static boolean isWeChatBound(Context context) {
        return isLogin() && sSession.wechatBound;
    }

    public static boolean isQQBound(Context context) {
        return isLogin() && sSession.qqBound;
    }

    /**
     * 读取登录后下发的票据（如domain ".58.com"下的PPU）；未登录或无该票据时为空串
     */
    public static String getTicket(Context context, String domain, String name) {
        if (!isLogin()) {
            return "";
        }
        return nonNull(sSession.tickets.get(domain + "|" + name));
    }

    public static String getPPU(Context context, String ppu) {
        if (!isLogin()) {
            return "";
        }
        for (Map.Entry<String, String> entry : sSession.tickets.entrySet()) {
            if (entry.getKey().endsWith("|" + (TextUtils.isEmpty(ppu) ? "PPU" : ppu))) {
                return nonNull(entry.getValue());
            }
        }
        return "";
    }

    public static String getSecurity() {
        return "";
    }

    /** 业务线标识，取自LoginSdk.register时配置的productId */
    public static String getAPPSource() {
        return LoginSdk.getProductId();
    }

    /** 附加到之后每个登录请求上的参数（如xxzl_cid） */
    public static void setReqExtendParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        synchronized (sReqExtendParams) {
            sReqExtendParams.putAll(params);
        }
        log("setReqExtendParams " + params.keySet());
    }

    static Map<String, String> getReqExtendParams() {
        synchronized (sReqExtendParams) {
            return new HashMap<>(sReqExtendParams);
        }
    }

    public static void checkPPU(boolean showLoading) {
        final boolean login = isLogin();
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onCheckPPUFinished(false, login ? MSG_SERVICE_UNAVAILABLE : MSG_NOT_LOGIN, null);
            }
        });
    }

    public static void requestUserInfo() {
        final boolean login = isLogin();
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onFetchUserInfoFinished(false, login ? MSG_SERVICE_UNAVAILABLE : MSG_NOT_LOGIN, null);
            }
        });
    }

    public static void requestUserInfo(Context context) {
        requestUserInfo();
    }

    /**
     * 发送登录短信验证码；返回请求是否已发出，结果由onSMSCodeSendFinished回调
     */
    public static boolean requestPhoneCodeForLogin(Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        log("requestPhoneCodeForLogin");
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onSMSCodeSendFinished(false, MSG_SERVICE_UNAVAILABLE, 0, null);
            }
        });
        return true;
    }

    public static boolean requestLoginWithPhone(Activity activity, String phone, String code, String token) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return false;
        }
        return requestNoUILogin(21, "requestLoginWithPhone");
    }

    public static boolean requestLoginWithAccountPassword(Activity activity, String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        return requestNoUILogin(1, "requestLoginWithAccountPassword");
    }

    private static boolean requestNoUILogin(int operate, String name) {
        log(name);
        final LoginSDKBean bean = new LoginSDKBean(CODE_SERVICE_UNAVAILABLE, MSG_SERVICE_UNAVAILABLE,
                new Request.Builder().setOperate(operate).create());
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onLogin58Finished(false, MSG_SERVICE_UNAVAILABLE, bean);
            }
        });
        return true;
    }

    public static void requestThirdUnbind(Context context, int operate) {
        log("requestThirdUnbind operate=" + operate);
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onUnbindThird(false, MSG_SERVICE_UNAVAILABLE);
            }
        });
    }

    /**
     * 退出登录：清除本地会话，并通知已注册的回调
     */
    public static void logoutAccount(Context context) {
        final boolean wasLogin = isLogin();
        sSession = null;
        log("logoutAccount");
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onLogoutFinished(wasLogin, wasLogin ? "" : MSG_NOT_LOGIN);
            }
        });
    }

    /** 取消尚未回调的无界面请求 */
    public static void cancelNonUIRequests(Context context) {
        sMainHandler.removeCallbacksAndMessages(null);
    }

    public static void clearLog() {
        synchronized (sLog) {
            sLog.clear();
        }
    }

    private static void log(String message) {
        synchronized (sLog) {
            sLog.add(message);
        }
        if (LoginSdk.getLogLevel() > 0) {
            Log.d(TAG, message);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private interface Dispatch {
        void to(LoginCallback callback);
    }

    /**
     * 回调在主线程上异步分发，发起方在launch返回后才收到结果；分发时遍历回调的副本，回调中可注销自己
     */
    private static void dispatch(final Dispatch dispatch) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LoginCallback> callbacks;
                synchronized (sCallbacks) {
                    callbacks = new ArrayList<>(sCallbacks);
                }
                for (LoginCallback callback : callbacks) {
                    try {
                        dispatch.to(callback);
                    } catch (Exception e) {
                        Log.w(TAG, "callback failed", e);
                    }
                }
            }
        });
    }
}
