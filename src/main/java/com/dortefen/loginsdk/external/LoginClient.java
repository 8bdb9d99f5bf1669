/*
 * Static entry point the host app calls for login work. Third-party operations go to ThirdManager,
 * operate 1 opens JumpFunctionActivity, and non-UI phone or password logins go to UserCenter, with
 * sNoUILoginListener registered to receive the result. Results come back either through that
 * listener or through LoginBroadcaster, which the static block wires to dispatchBroadcast. Every
 * result reaches the registered LoginCallback set through a post to the main looper. The pending
 * operate, pending extra and pending check-PPU fields are shared state that ties a request to its
 * later result, and cancelNonUIRequests resets the login one.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.internal.LoginBroadcaster;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.network.ConfigFetcher;
import com.dortefen.loginsdk.network.FetchCallback;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.loginsdk.session.UserInfoManager;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.ThirdUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录SDK的业务方入口：无界面的登录（手机验证码、账号密码）交给UserCenter，第三方登录/绑定/解绑交给
 * ThirdManager，会话与用户信息取自LoginSessionManager与UserInfoManager；SDK内部的结果广播
 * （LoginBroadcaster）按类型分发给已注册的回调。带界面的登录页不在本工程中，这类launch以失败回调结束
 */
public class LoginClient {
    private static final String TAG = "LoginClient";

    /** 无登录界面时回调的结果码与提示 */
    static final int CODE_SERVICE_UNAVAILABLE = -1;
    static final String MSG_SERVICE_UNAVAILABLE = "登录服务不可用";
    /**
     * Reported by checkPPU and requestUserInfo when no session exists, in place of sending any
     * request.
     */
    static final String MSG_NOT_LOGIN = "未登录";

    /**
     * A LinkedHashSet, so a callback registered twice is notified once, in registration order;
     * every access locks the set itself, because register and unregister need not run on the main
     * thread where dispatch copies it.
     */
    private static final Set<LoginCallback> sCallbacks = new LinkedHashSet<>();
    /**
     * All callback delivery is posted to this handler, so callbacks run on the main thread
     * whatever thread produced the result.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** 无界面请求结果分发的标记，取消时只移除带此标记的分发 */
    private static final Object NON_UI_TOKEN = new Object();
    /**
     * In-memory trail of the messages passed to log(); it only grows until clearLog empties it.
     */
    private static final List<String> sLog = new ArrayList<>();

    /** 正在进行的无界面登录的功能编号，0表示没有；UserCenter的登录结果只在有时回调onLogin58Finished */
    private static volatile int sPendingLoginOperate;
    /** 登录页发起的无界面登录带回的发起方参数（request_code等），取自登录页的intent */
    private static volatile Bundle sPendingLoginExtra;
    /** checkPPU发起的用户信息请求，结果按onCheckPPUFinished回调 */
    private static volatile boolean sPendingCheckPPU;

    /**
     * One shared listener for both phone and password logins; every outcome goes to
     * finishNoUILogin, which uses sPendingLoginOperate to decide whether the result belongs to a
     * login started here.
     */
    private static final UserCenter.DoRequestListener sNoUILoginListener = new UserCenter.DoRequestListener() {
        @Override
        public void doRequestSuccess(PassportCommonBean loginBean) {
            finishNoUILogin(true, loginBean);
        }

        @Override
        public void doRequestWrong(PassportCommonBean loginBean) {
            finishNoUILogin(false, loginBean);
        }

        @Override
        public void doRequestWithException(Exception e) {
            PassportCommonBean bean = new PassportCommonBean();
            bean.setCode(CODE_SERVICE_UNAVAILABLE);
            bean.setMsg(e == null ? MSG_SERVICE_UNAVAILABLE : String.valueOf(e.getMessage()));
            finishNoUILogin(false, bean);
        }
    };

    static {
        // Runs once, when LoginClient is first loaded, making dispatchBroadcast the broadcaster's
        // single receiver; any later setReceiver call would replace it.
        LoginBroadcaster.setReceiver(new LoginBroadcaster.Receiver() {
            @Override
            public void onReceive(int type, boolean success, String msg, LoginSDKBean bean) {
                dispatchBroadcast(type, success, msg, bean);
            }
        });
    }

    /**
     * Null is ignored, and re-adding a callback the set already holds has no effect.
     */
    public static void register(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
    }

    /**
     * Removing null or a callback that was never registered does nothing.
     */
    public static void unregister(LoginCallback callback) {
        synchronized (sCallbacks) {
            sCallbacks.remove(callback);
        }
    }

    /**
     * Wraps the operate number in a Request that has no other parameters.
     */
    public static void launch(Context context, int operate) {
        launch(context, new Request.Builder().setOperate(operate).create());
    }

    /**
     * 发起一次登录SDK功能：登录（1）打开手机号验证码登录页；第三方登录、绑定、授权与解绑交给ThirdManager，
     * 结果经广播回调；其余功能需要的登录SDK界面本工程中没有，按功能编号以失败回调
     */
    public static void launch(Context context, Request request) {
        if (request == null) {
            return;
        }
        final int operate = request.getOperate();
        log("launch operate=" + operate);
        // Third-party requests are checked first, so an intercepted operate never reaches the
        // login page or the failure switch, and no callback is posted from here.
        if (ThirdManager.isIntercept(request)) {
            ThirdManager.getInstance().handleThirdRequest(request, null);
            return;
        }
        // Only operate 1 with a non-null context opens the login page; operate 1 with a null
        // context falls through and is reported as a failure.
        if (operate == 1 && context != null) {
            Intent intent = new Intent(context, JumpFunctionActivity.class);
            intent.putExtra("function", JumpFunctionActivity.FUNCTION_LOGIN);
            intent.putExtra("operate", operate);
            intent.putExtra(JumpFunctionActivity.EXTRA_REQUEST, request.getParams());
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // The failure bean carries the original request, so a callback can tell which launch
        // failed.
        final LoginSDKBean bean = new LoginSDKBean(CODE_SERVICE_UNAVAILABLE, MSG_SERVICE_UNAVAILABLE, request);
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                String msg = MSG_SERVICE_UNAVAILABLE;
                // Chooses the callback from the operate number. For example, operate 3 or 5 ends
                // in onBindPhoneFinished(false, ...), while an operate not listed here, such as 7,
                // ends in onLogin58Finished with the bean.
                switch (operate) {
                    case 3:
                    case 5:
                        callback.onBindPhoneFinished(false, msg);
                        break;
                    case 12:
                        callback.onSocialAccountBound(false, msg);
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

    /**
     * Every user getter below checks this first, so each returns its empty value, "" or 0, when
     * there is no session.
     */
    public static boolean isLogin() {
        return LoginSessionManager.getInstance().isLogin();
    }

    /**
     * The context argument is not read.
     */
    public static boolean isLogin(Context context) {
        return isLogin();
    }

    /**
     * Empty string when logged out; otherwise whatever value the session manager holds.
     */
    public static String getUserID() {
        return isLogin() ? LoginSessionManager.getInstance().getUserId() : "";
    }

    public static String getUserID(Context context) {
        return getUserID();
    }

    /** 登录后拉取的用户信息；未登录或未拉取到时为null */
    private static LoginBasicInfoBean userInfo() {
        return isLogin() ? UserInfoManager.getInstance().getUserInfo() : null;
    }

    public static String getUserName() {
        LoginBasicInfoBean info = userInfo();
        // Null fields come back as empty strings, so callers can compare the result without a null
        // check.
        return info == null ? "" : nonNull(info.getUserName());
    }

    public static String getUserName(Context context) {
        return getUserName();
    }

    public static String getNickname() {
        LoginBasicInfoBean info = userInfo();
        return info == null ? "" : nonNull(info.getNickName());
    }

    public static String getNickname(Context context) {
        return getNickname();
    }

    /**
     * Only a context overload exists, and the context is not read; isPhoneBound relies on this
     * value.
     */
    public static String getUserPhone(Context context) {
        LoginBasicInfoBean info = userInfo();
        return info == null ? "" : nonNull(info.getUserMobile());
    }

    public static String getUserHeaderImageUrl() {
        LoginBasicInfoBean info = userInfo();
        return info == null ? "" : nonNull(info.getFaceUrl());
    }

    public static String getUserHeaderImageUrl(Context context) {
        return getUserHeaderImageUrl();
    }

    public static int getGender() {
        LoginBasicInfoBean info = userInfo();
        // Returns 0 when no user info is available; otherwise the gender value from the fetched
        // info, unchanged.
        return info == null ? 0 : info.getGender();
    }

    /** 登录结果中没有设备指纹，未登录与已登录都为空串 */
    public static String getFingerPoint() {
        return "";
    }

    public static boolean isPhoneBound(Context context) {
        // Bound here means the fetched info holds a non-empty mobile number, so this reports false
        // until user info has been fetched.
        return !TextUtils.isEmpty(getUserPhone(context));
    }

    public static boolean isWeChatBound(Context context) {
        // Short-circuits: when logged out, the stored bind status is not read and the result is
        // false.
        return isLogin() && ThirdUtils.getThirdBindStatus(ThirdUtils.TYPE_WEIXIN);
    }

    public static boolean isQQBound(Context context) {
        return isLogin() && ThirdUtils.getThirdBindStatus(ThirdUtils.TYPE_QQ);
    }

    /**
     * 读取登录后下发的票据（如PPU）；未登录或无该票据时为空串
     */
    public static String getTicket(Context context, String domain, String name) {
        if (!isLogin()) {
            return "";
        }
        // Only reached with an active session; domain and name are passed through as given.
        return MultiTicketsManager.getInstance().getTicket(domain, name);
    }

    public static String getPPU(Context context, String ppu) {
        // A null or empty name falls back to the ticket named PPU under LoginConfig.ticketBizPath;
        // for example, getPPU(ctx, null) and getPPU(ctx, "") read the same ticket.
        return getTicket(context, LoginConfig.ticketBizPath, TextUtils.isEmpty(ppu) ? "PPU" : ppu);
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
        // A null map is ignored; entries merge into the shared map, replace values under the same
        // key, and are not removed anywhere in this class.
        if (params == null) {
            return;
        }
        // Locks on the map object itself, so that writers here serialize with any code that
        // synchronizes on the same map.
        synchronized (LoginConfig.reqExtendParams) {
            LoginConfig.reqExtendParams.putAll(params);
        }
        // Only the key names are logged, not their values.
        log("setReqExtendParams " + params.keySet());
    }

    /**
     * 校验PPU：用当前票据拉取用户信息，成功即有效；未登录时直接失败
     */
    public static void checkPPU(boolean showLoading) {
        if (!isLogin()) {
            dispatch(new Dispatch() {
                @Override
                public void to(LoginCallback callback) {
                    callback.onCheckPPUFinished(false, MSG_NOT_LOGIN, null);
                }
            });
            return;
        }
        // The flag must be set before the request starts, because dispatchBroadcast reads it when
        // the type 5 result arrives and then sends that result to onCheckPPUFinished instead of
        // onFetchUserInfoFinished.
        sPendingCheckPPU = true;
        UserCenter.getUserInstance().getBasicInfo();
    }

    public static void requestUserInfo() {
        if (!isLogin()) {
            dispatch(new Dispatch() {
                @Override
                public void to(LoginCallback callback) {
                    callback.onFetchUserInfoFinished(false, MSG_NOT_LOGIN, null);
                }
            });
            return;
        }
        // Sends the same request as checkPPU but leaves the flag alone; if a check is still
        // pending, though, the next type 5 result is reported as that check and not as a user-info
        // fetch.
        UserCenter.getUserInstance().getBasicInfo();
    }

    public static void requestUserInfo(Context context) {
        requestUserInfo();
    }

    /**
     * 发送登录短信验证码；返回请求是否已发出，结果由onSMSCodeSendFinished回调（带服务端给的令牌）
     */
    public static boolean requestPhoneCodeForLogin(Activity activity, final String phone) {
        // An empty phone is rejected at once with false, and no callback follows.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        log("requestPhoneCodeForLogin");
        // Both outcomes are posted with NON_UI_TOKEN, so cancelNonUIRequests can drop them while
        // they are still queued; type is always 0, and the error path passes a null token.
        ConfigFetcher.requestPhoneCode(phone, new FetchCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(final PassportCommonBean result) {
                dispatch(NON_UI_TOKEN, new Dispatch() {
                    @Override
                    public void to(LoginCallback callback) {
                        callback.onSMSCodeSendFinished(result.isSucc(), nonNull(result.getMsg()), 0, nonNull(result.getTokenCode()));
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                dispatch(NON_UI_TOKEN, new Dispatch() {
                    @Override
                    public void to(LoginCallback callback) {
                        callback.onSMSCodeSendFinished(false, MSG_SERVICE_UNAVAILABLE, 0, null);
                    }
                });
            }
        }).execute();
        return true;
    }

    public static boolean requestLoginWithPhone(Activity activity, String phone, String code, String token) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return false;
        }
        log("requestLoginWithPhone");
        // A token from an earlier onSMSCodeSendFinished is stored against the phone before the
        // login request, but only when one is given.
        if (!TextUtils.isEmpty(token)) {
            ConfigFetcher.rememberPhoneToken(phone, token);
        }
        // Records operate 21 and registers the listener before the login call, so the result finds
        // the pending state already in place.
        startNoUILogin(21, activity);
        UserCenter.getUserInstance().loginByPhoneDynamic(phone, code, "", "", "", null);
        return true;
    }

    public static boolean requestLoginWithAccountPassword(Activity activity, String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        log("requestLoginWithAccountPassword");
        // Records operate 1, so the result arrives as onLogin58Finished with a bean whose request
        // has operate 1.
        startNoUILogin(1, activity);
        UserCenter.getUserInstance().loginByWuba(account, password, "", "", null);
        return true;
    }

    private static void startNoUILogin(int operate, Activity activity) {
        // Operate and extra are stored before the listener is registered, so finishNoUILogin sees
        // them; a second start before the first finishes overwrites both.
        sPendingLoginOperate = operate;
        // Reads the EXTRA_REQUEST bundle that launch placed on the login page intent, so the
        // originating request's params travel back with the result; without that extra this stays
        // null.
        sPendingLoginExtra = activity == null ? null : activity.getIntent().getBundleExtra(JumpFunctionActivity.EXTRA_REQUEST);
        UserCenter.getUserInstance().registLoginRequestListener(sNoUILoginListener);
    }

    private static void finishNoUILogin(final boolean success, PassportCommonBean loginBean) {
        final int operate = sPendingLoginOperate;
        if (operate == 0) {
            // 第三方登录的结果由ThirdManager的广播回调
            return;
        }
        // Cleared before dispatching, so a repeated result for the same login is dropped by the
        // zero check above.
        sPendingLoginOperate = 0;
        UserCenter.getUserInstance().cancelDoRequestListener(sNoUILoginListener, "login");
        final String msg = loginBean == null ? "" : nonNull(loginBean.getMsg());
        // A null bean is reported with code -1 and an empty message.
        final int code = loginBean == null ? CODE_SERVICE_UNAVAILABLE : loginBean.getCode();
        // Rebuilds a Request from the saved operate and extra; setExtra always creates a Bundle,
        // so a null saved extra still gives the callback an empty Bundle.
        final LoginSDKBean bean = new LoginSDKBean(code, msg, new Request.Builder().setOperate(operate).setExtra(sPendingLoginExtra).create());
        dispatch(NON_UI_TOKEN, new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                callback.onLogin58Finished(success, msg, bean);
            }
        });
    }

    public static void requestThirdUnbind(Context context, int operate) {
        log("requestThirdUnbind operate=" + operate);
        ThirdManager.getInstance().thirdUnbind(new Request.Builder().setOperate(operate).create());
    }

    /**
     * 退出登录：清除本地会话与用户信息，结果经退出广播回调
     */
    public static void logoutAccount(Context context) {
        log("logoutAccount");
        UserCenter.getUserInstance().userLogout();
    }

    /** 取消尚未回调的无界面请求 */
    public static void cancelNonUIRequests(Context context) {
        // With the operate cleared, a login result that still arrives is dropped by
        // finishNoUILogin. Then only the queued posts tagged NON_UI_TOKEN are removed, while
        // untagged dispatches such as broadcasts stay queued.
        sPendingLoginOperate = 0;
        UserCenter.getUserInstance().cancelCurrentLoginTask();
        sMainHandler.removeCallbacksAndMessages(NON_UI_TOKEN);
    }

    public static void clearLog() {
        synchronized (sLog) {
            sLog.clear();
        }
    }

    /**
     * Every message is kept in sLog, but it goes to logcat only when the configured log level is
     * above 0.
     */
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

    /**
     * SDK内部结果广播的分发：0登录、1退出、5用户信息、8绑定、10QQ授权、15解绑、16微信授权上传、21注销账号
     */
    private static void dispatchBroadcast(final int type, final boolean success, String message, final LoginSDKBean bean) {
        // Computed before posting, so the pending check-PPU flag is consumed by exactly the first
        // type 5 result that arrives after checkPPU.
        final String msg = nonNull(message);
        final boolean checkPPU = type == 5 && sPendingCheckPPU;
        if (checkPPU) {
            sPendingCheckPPU = false;
        }
        dispatch(new Dispatch() {
            @Override
            public void to(LoginCallback callback) {
                switch (type) {
                    case 0:
                        callback.onLogin58Finished(success, msg, bean);
                        break;
                    case 1:
                        callback.onLogoutFinished(success, msg);
                        break;
                    case 5:
                        if (checkPPU) {
                            callback.onCheckPPUFinished(success, msg, bean);
                        } else {
                            callback.onFetchUserInfoFinished(success, msg, bean);
                        }
                        break;
                    case 8:
                        callback.onSocialAccountBound(success, msg);
                        break;
                    case 10:
                        callback.onQQAuthCallback(success, msg);
                        break;
                    case 15:
                        callback.onUnbindThird(success, msg);
                        break;
                    case 16:
                        callback.onWXAuthUploaded(success, msg);
                        break;
                    case 21:
                        callback.onOffAccountFinished(success, msg);
                        break;
                    // Any other type, for example 3, goes to onBizFunctionFinished together with
                    // the bean.
                    default:
                        callback.onBizFunctionFinished(success, msg, bean);
                        break;
                }
            }
        });
    }

    private interface Dispatch {
        void to(LoginCallback callback);
    }

    /**
     * 回调在主线程上异步分发，发起方在请求方法返回后才收到结果；分发时遍历回调的副本，回调中可注销自己
     */
    private static void dispatch(final Dispatch dispatch) {
        // Untagged, so cancelNonUIRequests cannot remove these posts.
        dispatch(null, dispatch);
    }

    private static void dispatch(Object token, final Dispatch dispatch) {
        // postAtTime at the current uptime runs as soon as post would, but it also attaches a
        // token that removeCallbacksAndMessages can match.
        sMainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                List<LoginCallback> callbacks;
                synchronized (sCallbacks) {
                    callbacks = new ArrayList<>(sCallbacks);
                }
                for (LoginCallback callback : callbacks) {
                    // A callback that throws is logged and skipped, so the remaining callbacks
                    // still receive the result.
                    try {
                        dispatch.to(callback);
                    } catch (Exception e) {
                        Log.w(TAG, "callback failed", e);
                    }
                }
            }
        }, token, SystemClock.uptimeMillis());
    }
}
