/*
 * Coordinates the SDK's login, registration, password-reset and third-party login or bind requests
 * through one shared instance. Each entry method checks a duplicate-request guard, cancels the
 * previous request, records the request kind and status, and then executes a ConfigFetcher
 * request. That request's callback routes the result: success goes through
 * launchGuidePageAndCallback, which launches a guide page, fetches user info first, or notifies
 * listeners directly. Login and bind listeners live in two sets guarded by one static lock, and
 * they are notified from copies of those sets. The held request, login type, request status,
 * third-party tag and pending bean are shared state that callbacks and later jump or reset calls
 * read and overwrite.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.dortefen.loginsdk.session.DeviceIdStore;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.loginsdk.session.UserInfoManager;
import com.dortefen.loginsdk.stat.StatReporter;
import com.dortefen.loginsdk.database.AccountDatabase;
import com.dortefen.loginsdk.database.dao.account.AccountDao;
import com.dortefen.loginsdk.internal.LoginBroadcaster;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.network.ConfigFetcher;
import com.dortefen.loginsdk.network.FetchCallback;
import com.dortefen.loginsdk.network.LoginRouter;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.ErrorToaster;
import com.dortefen.loginsdk.utils.TextChecker;
import com.dortefen.wblog.WLog;

import java.util.HashSet;
import java.util.Set;

/**
 * UserCenter是移动端登录sdk的主要控制模块，它控制登录请求，并存储请求状态
 */
public class UserCenter {
    public static final String TAG = "UserCenter";

    /**
     * Listeners for login results. This is a HashSet, so registering the same listener twice keeps
     * one entry. Login, registration, reset-password and user-info failures all notify this set.
     */
    private final Set<DoRequestListener> mLoginListenerList = new HashSet<DoRequestListener>();
    /**
     * Listeners for third-party bind results. They are notified by the bind callbacks, and by a
     * user-info success when the function passed along is not "login".
     */
    private final Set<DoRequestListener> mBindListenerList = new HashSet<DoRequestListener>();
    /**
     * Static lock shared by both listener sets. Every register, cancel and notify method holds it,
     * so a notification never interleaves with a change to either set.
     */
    private static final Object sLock = new Object();

    /**
     * Kind of request now in flight; together with mRequestStatus it forms the duplicate guard
     * that each entry method checks. Ready and Default match no request kind, so either value
     * lifts the guard. It is volatile so that a write made by a callback on another thread is seen
     * by the next entry call.
     */
    private volatile LoginType mLoginType = LoginType.Ready;
    /**
     * Progress of the current request. Entry methods move it from startRequest to onRequest around
     * execute(), and callbacks and resets overwrite it.
     */
    private volatile RequestStatus mRequestStatus = RequestStatus.Ready;
    /**
     * Most recent request handle. cancelRequest cancels it, and each new login or user-info fetch
     * replaces it.
     */
    private WuBaRequest request;
    /**
     * Platform tag of the current third-party flow. cancelCurrentLoginTask clears it, so each
     * third-party method must set it after that call. jumpToBindRegisterFragment passes it on as
     * the "thirdlogintype" extra.
     */
    private String mThirdPlat;

    /**
     * Login result held while a guide page is shown, so that setJumpFillUserInfoSuccess can finish
     * the login with it. callbackLoginSuccess and callbackBindSuccess clear it.
     */
    private PassportCommonBean currentLoginBean;

    /**
     * Captured once from LoginConfig.appContext when the singleton is built. If that value was
     * null at the time, it stays null, yet both jump methods start activities with it.
     */
    private Context mContext;

    private UserCenter() {
        mContext = LoginConfig.appContext;
    }

    /**
     * 获取实例
     *
     * @return UserCenter实例
     */
    public static UserCenter getUserInstance() {
        // A missing context is only logged; the instance is still returned, so callers are not
        // stopped here.
        if (InstanceHolder.INSTANCE.mContext == null) {
            LOGGER.d(TAG, "没有初始化");
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears cached user info before routing the new result, so info cached before this login is
     * not kept alongside it.
     */
    private void doLoginSuccess(PassportCommonBean bean) {
        UserInfoManager.getInstance().clear();
        launchGuidePageAndCallback(bean, "login");
    }

    /**
     * Bind counterpart of doLoginSuccess. Unlike the login path, it leaves cached user info in
     * place.
     */
    public void doThirdBindSuccess(PassportCommonBean bean) {
        launchGuidePageAndCallback(bean, "bind");
    }

    /**
     * Stores the bean in the session, then takes one of three routes: a guide page, a user-info
     * fetch, or direct listener notification. The function string chooses the listener set; any
     * value other than "login" (case-insensitive) notifies bind listeners.
     */
    private void launchGuidePageAndCallback(PassportCommonBean bean, String function) {
        LoginSessionManager.getInstance().setBean(bean);
        // Guide route: the bean is kept in currentLoginBean and no listener is notified now.
        // Notification happens later, when a jump method calls doLoginSuccess again.
        if (LoginRouter.shouldShowGuide(bean)) {
            currentLoginBean = bean;
            LoginRouter.launchGuide(bean);
            bean.getPreCallbackBean().setFid(-1);
        } else if (LoginConfig.needUserInfo) {
            cancelRequest();
            getUserInfo(bean, LoginConfig.needUserInfo, function);
        } else {
            if ("login".equalsIgnoreCase(function)) {
                callbackLoginSuccess(bean);
            } else {
                callbackBindSuccess(bean);
            }
        }
    }

    /**
     * Notifies login listeners and clears the pending guide bean. The set is copied before the
     * loop because of how re-entry works. A listener that unregisters inside doRequestSuccess
     * re-enters the lock on the same thread and changes only the original set, so the loop avoids
     * a ConcurrentModificationException.
     */
    private void callbackLoginSuccess(PassportCommonBean bean) {
        currentLoginBean = null;
        synchronized (sLock) {
            if (mLoginListenerList == null || mLoginListenerList.size() == 0) {
                LOGGER.d(TAG, "callbackLoginSuccess: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> loginListenerList = new HashSet<>(mLoginListenerList);
            for (DoRequestListener listener : loginListenerList) {
                listener.doRequestSuccess(bean);
            }
        }
    }

    /**
     * Same steps as callbackLoginSuccess, applied to the bind listener set.
     */
    private void callbackBindSuccess(PassportCommonBean bean) {
        currentLoginBean = null;
        synchronized (sLock) {
            if (mBindListenerList == null || mBindListenerList.size() == 0) {
                LOGGER.d(TAG, "callbackBindSuccess: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> bindListenerList = new HashSet<>(mBindListenerList);
            for (DoRequestListener listener : bindListenerList) {
                listener.doRequestSuccess(bean);
            }
        }
    }

    /**
     * Sends a non-success result to login listeners through doRequestWrong, iterating a copy as
     * the success path does. currentLoginBean is left untouched here.
     */
    private void doLoginFail(PassportCommonBean errBean) {
        synchronized (sLock) {
            if (mLoginListenerList == null || mLoginListenerList.size() == 0) {
                LOGGER.d(TAG, "doLoginFail: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> loginListenerList = new HashSet<>(mLoginListenerList);
            for (DoRequestListener listener : loginListenerList) {
                listener.doRequestWrong(errBean);
            }
        }
    }

    /**
     * Bind counterpart of doLoginFail, using doRequestWrong on a copy of the bind set.
     */
    private void doBindFail(PassportCommonBean errBean) {
        synchronized (sLock) {
            if (mBindListenerList == null || mBindListenerList.size() == 0) {
                LOGGER.d(TAG, "doBindFail: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> bindListenerList = new HashSet<>(mBindListenerList);
            for (DoRequestListener listener : bindListenerList) {
                listener.doRequestWrong(errBean);
            }
        }
    }

    /**
     * Passes the exception to every login listener, then logs it only when it is not null. A null
     * exception is still delivered to the listeners.
     */
    private void doLoginException(Exception e) {
        synchronized (sLock) {
            if (mLoginListenerList == null || mLoginListenerList.size() == 0) {
                LOGGER.d(TAG, "doLoginException: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> loginListenerList = new HashSet<>(mLoginListenerList);
            for (DoRequestListener listener : loginListenerList) {
                listener.doRequestWithException(e);
            }
            if (e != null) {
                LOGGER.log("登录SDK异常日志描述", e);
            }
        }
    }

    /**
     * Bind counterpart of doLoginException.
     */
    private void doBindException(Exception e) {
        synchronized (sLock) {
            if (mBindListenerList == null || mBindListenerList.size() == 0) {
                LOGGER.d(TAG, "doBindException: " + "mListenerList == null || mListenerList.size() == 0");
            }
            Set<DoRequestListener> bindListenerList = new HashSet<>(mBindListenerList);
            for (DoRequestListener listener : bindListenerList) {
                listener.doRequestWithException(e);
            }
            if (e != null) {
                LOGGER.log("登录SDK异常日志描述", e);
            }
        }
    }

    /**
     * 登录结果回调监听者注册
     *
     * @param listener 监听者
     */
    public void registLoginRequestListener(DoRequestListener listener) {
        // Adds the listener under the shared lock; one already present is kept once. It stays
        // registered across any number of requests until cancelDoRequestListener removes it.
        synchronized (sLock) {
            LOGGER.d(TAG, "registDoRequestListener :");
            if (listener != null) {
                LOGGER.d(TAG, listener.toString());
            }
            mLoginListenerList.add(listener);
        }
    }

    /**
     * 绑定结果回调监听者注册
     *
     * @param listener 监听者
     */
    public void registBindRequestListener(DoRequestListener listener) {
        // Same as registLoginRequestListener, but adds to the bind set.
        synchronized (sLock) {
            LOGGER.d(TAG, "registDoRequestListener :");
            if (listener != null) {
                LOGGER.d(TAG, listener.toString());
            }
            mBindListenerList.add(listener);
        }
    }

    /**
     * 取消登录结果或绑定结果回调监听
     *
     * @param listener 监听者
     */
    public void cancelDoRequestListener(DoRequestListener listener, String loginOrBind) {
        // Any loginOrBind other than "login" (case-insensitive), including null, removes from the
        // bind set. Removing a listener that is not registered has no effect.
        synchronized (sLock) {
            LOGGER.d(TAG, "cancelDoRequestListener :");
            if (listener != null) {
                LOGGER.d(TAG, listener.toString());
            }
            if ("login".equalsIgnoreCase(loginOrBind)) {
                mLoginListenerList.remove(listener);
            } else {
                mBindListenerList.remove(listener);
            }
        }
    }

    /**
     * 登录成功后，页面改变时，设置成功的状态到session中
     */
    public void setJumpToOtherSuccess(PassportCommonBean bean) {
        // Type and status are reset to Ready before the success is routed, so the duplicate guard
        // is already open when listeners run.
        LOGGER.d(TAG, "setJumpToOtherSuccess");
        setRequestStatus(RequestStatus.Ready);
        setLoginType(LoginType.Ready);
        doLoginSuccess(bean);
    }

    public void setJumpFillUserInfoSuccess() {
        LOGGER.d(TAG, "setJumpToOtherSuccess");
        setRequestStatus(RequestStatus.Ready);
        setLoginType(LoginType.Ready);
        // Uses the bean held since a guide page was launched. Without one, it builds a minimal
        // success bean with code 0 and the stored user id. For example, after a login that showed
        // a guide page, currentLoginBean holds that result and doLoginSuccess routes it again.
        PassportCommonBean tempBean;
        if (currentLoginBean != null) {
            tempBean = currentLoginBean;
        } else {
            tempBean = new PassportCommonBean();
            tempBean.setCode(0);
            tempBean.setUserId(DeviceIdStore.getUserId());
        }
        doLoginSuccess(tempBean);
    }

    /**
     * 登录异常设置
     */
    public void setJumpToOtherException(Exception e) {
        // Listeners are notified before type and status return to Ready, so during their callbacks
        // the guard still reflects the previous request.
        LOGGER.d(TAG, "setJumpToOtherException");
        doLoginException(e);
        setLoginType(LoginType.Ready);
        setRequestStatus(RequestStatus.Ready);
    }

    /**
     * Defaults needLoginCallback to true, so login listeners are notified.
     */
    public void setResetPwdSuccess(PassportCommonBean bean) {
        setResetPwdSuccess(bean, true);
    }

    /**
     * With needLoginCallback false, only the type and status are reset; there is no session update
     * and no listener call.
     */
    public void setResetPwdSuccess(PassportCommonBean bean, boolean needLoginCallback) {
        LOGGER.d(TAG, "setResetPwdSuccess");
        setRequestStatus(RequestStatus.Ready);
        setLoginType(LoginType.Ready);
        if (needLoginCallback) {
            doLoginSuccess(bean);
        }
    }

    /**
     * 用指纹登陆
     *
     * @param username  用户名
     * @param guideType 引导类型
     */
    public void biometricLogin(final String username, int guideType) {
        // Duplicate guard: a second biometric call while one is in flight returns at once and
        // waits for the first result. A call of any other kind falls through and cancels the
        // running one.
        if (mLoginType == LoginType.BiometricLogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "biometricLogin: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setLoginType(LoginType.BiometricLogin);
        setRequestStatus(RequestStatus.startRequest);
        cancelRequest();
        // execute() returns the handle stored in request, so a later entry call or cancelRequest
        // can cancel this one.
        request = ConfigFetcher.biometricLogin(username, guideType, new FetchCallback<PassportCommonBean>() {
            // Each callback object looks up the singleton again; it is the same instance as the
            // enclosing one.
            private UserCenter userCenter = UserCenter.getUserInstance();

            @Override
            public void onSuccess(PassportCommonBean bean) {
                // Type becomes Default before the result is routed, which opens the guard for
                // every request kind.
                userCenter.setLoginType(LoginType.Default);
                if (bean.isSucc()) {
                    try {
                        userCenter.setRequestStatus(RequestStatus.onRequest, "生物指纹登录成功");
                        // Exceptions thrown while routing the success are reported to login
                        // listeners as exceptions instead of escaping the callback.
                        userCenter.doLoginSuccess(bean);
                    } catch (Exception e) {
                        userCenter.doLoginException(e);
                        userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "在保存用户信息时，发生异常");
                    }
                } else {
                    userCenter.setLoginType(LoginType.Default);
                    userCenter.doLoginFail(bean);
                    userCenter.setRequestStatus(RequestStatus.loginFailWithRequestWrong, "生物指纹登录返回错误验证码");
                }
            }

            @Override
            public void onError(Exception e) {
                userCenter.doLoginException(e);
                userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "生物指纹登录，请求回调发生异常");
                userCenter.setLoginType(LoginType.Default);
            }

        }).execute();
        // Set after execute() returns, so the guard sees onRequest while the request is in flight.
        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 58账号登录
     *
     * @param username    用户名
     * @param password    密码
     * @param Captcha     验证码
     * @param token       token值
     * @param sliderScode 滑动验证码
     */
    public void loginByWuba(String username, String password, String Captcha, String token, SliderCodeReqBean sliderScode) {
        // Same duplicate guard as biometricLogin, keyed on WubaLogin.
        if (mLoginType == LoginType.WubaLogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "loginByWuba: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setLoginType(LoginType.WubaLogin);
        setRequestStatus(RequestStatus.startRequest);

        LOGGER.d(TAG, "loginByWuba: start");

        // Passes false as the third argument. On success, the typed username is stored on the bean
        // as the input login name before the result is routed.
        request = ConfigFetcher.wubaLogin(username, password, false, Captcha, token, sliderScode, new FetchCallback<PassportCommonBean>() {
            private UserCenter userCenter = UserCenter.getUserInstance();

            @Override
            public void onSuccess(PassportCommonBean bean) {
                userCenter.setLoginType(LoginType.Default);
                if (bean.isSucc()) {
                    try {
                        userCenter.setRequestStatus(RequestStatus.onRequest, "58账号登录请求成功");
                        bean.setInputLoginName(username);
                        userCenter.doLoginSuccess(bean);
                    } catch (Exception e) {
                        // This catch only notifies listeners; the status keeps the onRequest value
                        // set just above.
                        userCenter.doLoginException(e);
                    }
                } else {
                    userCenter.doLoginFail(bean);
                    userCenter.setRequestStatus(RequestStatus.loginFailWithRequestWrong, "58账号登录请求发送成功并返回错误码");
                }
            }

            @Override
            public void onError(Exception e) {
                userCenter.doLoginException(e);
                userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "58账号发起登录请求发生异常");
                userCenter.setLoginType(LoginType.Default);
            }
        }).execute();
        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 网关登录
     */
    public void gatewayLogin(String token, String phoneNum, String sidWubaAppSign, String extra, String userIp, int timeout, SliderCodeReqBean sliderScode) {
        // Same duplicate guard, keyed on GatewayLogin.
        if (mLoginType == LoginType.GatewayLogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "gatewayLogin: " + "正在请求return出去等待监听");
            return;
        }
        //取消上一个登录请求
        cancelCurrentLoginTask();
        setLoginType(LoginType.GatewayLogin);
        setRequestStatus(RequestStatus.startRequest);
        cancelRequest();
        // Results are handled by GatewayLoginListener.
        request = ConfigFetcher.gatewayLogin(token, phoneNum, sidWubaAppSign, extra, userIp, timeout, sliderScode, new GatewayLoginListener()).execute();
        setRequestStatus(RequestStatus.onRequest);
    }

    public boolean getBasicInfo() {
        // Returns false when a basic-info fetch is already in flight, and true once a new fetch
        // has started.
        if (mLoginType == LoginType.GetBasicInfo && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "getBasicInfo: " + "正在请求return出去等待监听");
            return false;
        }

        cancelCurrentLoginTask();

        setLoginType(LoginType.GetBasicInfo);
        setRequestStatus(RequestStatus.startRequest);
        // No previous bean is passed and isLoginRelyOnUserInfo is false, so neither listener set
        // is notified. The outcome reaches callers only through LoginBroadcaster and the saved
        // user info.
        getUserInfo(null, false, "login");
        setRequestStatus(RequestStatus.onRequest);
        return true;
    }

    /**
     * 取消当前的操作
     */
    public void cancelCurrentLoginTask() {
        // The third-party tag is cleared first, so callers that need it set it after this call.
        mThirdPlat = "";
        if (mLoginType == LoginType.GetBasicInfo) {
            LOGGER.d(TAG, "cancelCurrentLoginTask : 当前 mLoginType 是 GetBasicInfo,不取消removeGetbasicInfoListener");
        }
        // Cancels the held request and resets the type to Ready, which lifts the duplicate guard.
        // The request status is left as it was.
        cancelRequest();
        mLoginType.ordinal();
        LOGGER.d(TAG, "cancelCurrentLoginTask : loginType :" + mLoginType);
        setLoginType(LoginType.Ready);
    }

    /**
     * Cancels the last request handle, if any. The field keeps its reference afterwards, so later
     * calls cancel the same handle again until a new request replaces it.
     */
    public void cancelRequest() {
        if (request != null) {
            LOGGER.d(TAG, "cancelLoginRequest: request is not null");
            request.cancel();
        } else {
            LOGGER.d(TAG, "cancelLoginRequest: request is  null");
        }
    }

    /**
     * 新浪登录或绑定
     *
     * @param loginOrBind 绑定或登录标志
     * @param bindToken   绑定时使用的登录token
     * @param callback    第三方回调字符串
     * @param bindName    绑定账号的登录名或登录手机号
     * @param bindPwd     绑定账号登录密码
     */
    public void sinaLoginOrBind(String loginOrBind, String bindToken, String callback, String bindName, String bindPwd) {
        // Blocks while a SinaBind or QQSINALogin request is on; QQSINALogin is also the type that
        // qqLoginOrBind uses for login.
        if ((mLoginType == LoginType.SinaBind || mLoginType == LoginType.QQSINALogin) && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "sinaLoginOrBind: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        // Writes the field directly, with the same effect as setRequestStatus.
        mRequestStatus = RequestStatus.startRequest;
        mThirdPlat = "sina";
        // If loginOrBind is neither "login" nor "bind", no request is sent. The type stays Ready
        // from cancelCurrentLoginTask, so the guard does not block the next call even though the
        // status becomes onRequest.
        if ("login".equalsIgnoreCase(loginOrBind)) {
            LOGGER.d(TAG, "sinaLogin");
            setLoginType(LoginType.QQSINALogin);
            // Both branches call ConfigFetcher.thirdLogin with the same arguments. Only the
            // listener differs, and it decides whether login or bind listeners hear the result.
            request = ConfigFetcher.thirdLogin(loginOrBind, bindToken, callback, bindName, bindPwd, new ThirdLoginRequestListener()).execute();
        } else if ("bind".equalsIgnoreCase(loginOrBind)) {
            LOGGER.d(TAG, "sinaBind");
            setLoginType(LoginType.SinaBind);
            request = ConfigFetcher.thirdLogin(loginOrBind, bindToken, callback, bindName, bindPwd, new ThirdBindListener()).execute();
        }
        mRequestStatus = RequestStatus.onRequest;
    }

    /**
     * QQ登录或绑定
     *
     * @param loginOrBind 绑定或登录标志
     * @param thridToken  qq SDK登录之后获得的授权码
     * @param fid         界面来源
     */
    public void qqLoginOrBind(String loginOrBind, String thridToken, String fid) {
        // Duplicate guard keyed on QQSINALogin.
        if (mLoginType == LoginType.QQSINALogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "qqLoginOrBind: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setRequestStatus(RequestStatus.startRequest);
        mThirdPlat = "qq";
        // loginOrBind is the receiver of equalsIgnoreCase here, so it must not be null.
        if (loginOrBind.equalsIgnoreCase("login")) {
            LOGGER.d(TAG, "qqLogin");
            setLoginType(LoginType.QQSINALogin);
            request = ConfigFetcher.qqLogin(loginOrBind, thridToken, fid, new ThirdLoginRequestListener()).execute();
        } else if (loginOrBind.equalsIgnoreCase("bind")) {
            LOGGER.d(TAG, "QQBind");
            setLoginType(LoginType.QQBind);
            request = ConfigFetcher.qqLogin(loginOrBind, thridToken, fid, new ThirdBindListener()).execute();
        }
        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 微信绑定或登录
     *
     * @param loginOrBind 绑定或登录标志
     * @param authCode    微信SDK登录后获得的授权Code
     */
    public void wxLoginOrBind(String loginOrBind, String authCode, int registerQuick) {
        if (mLoginType == LoginType.WXBind && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "bindByWX: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setRequestStatus(RequestStatus.startRequest);
        mThirdPlat = "weixin";
        if ("login".equalsIgnoreCase(loginOrBind)) {
            LOGGER.d(TAG, "WXLogin");
            setLoginType(LoginType.WXLogin);
            // Login sends only the auth code, while bind also passes registerQuick; the listener
            // chooses which set is notified.
            request = ConfigFetcher.wxLogin(authCode, new ThirdLoginRequestListener()).execute();
        } else if ("bind".equalsIgnoreCase(loginOrBind)) {
            LOGGER.d(TAG, "WXBind");
            setLoginType(LoginType.WXBind);
            request = ConfigFetcher.wxBind(registerQuick, authCode, new ThirdBindListener()).execute();
        }
        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 账号赋能登录（或绑定）
     *
     * @param wubaId   赋能ID
     * @param ticket   赋能票据
     * @param authType 类型标识
     */
    public void loginOrBindByAccountAccess(String wubaId, String ticket, String authType) {
        // Duplicate guard keyed on AuthLogin.
        if (mLoginType == LoginType.AuthLogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "loginOrBindByAccountAccess: " + "正在请求return出去等待监听");
            return;
        }
        cancelCurrentLoginTask();
        // The tag is set after cancelCurrentLoginTask has cleared it.
        mThirdPlat = "accountAccess";
        setLoginType(LoginType.AuthLogin);
        setRequestStatus(RequestStatus.startRequest);

        LOGGER.d("loginOrBindByAccountAccess", "loginOrBindByAccountAccess");

        // The wrapper forwards each result to a ThirdLoginRequestListener first, so listeners are
        // notified before the stat event is reported.
        request = ConfigFetcher.accountAccessLogin(wubaId, ticket, authType, new FetchCallback<PassportCommonBean>() {
            FetchCallback<PassportCommonBean> delegate = new ThirdLoginRequestListener();

            @Override
            public void onSuccess(PassportCommonBean resultBean) {
                delegate.onSuccess(resultBean);
                report(resultBean.getCode());
            }

            @Override
            public void onError(Exception e) {
                delegate.onError(e);
                report(-1);
            }

            // Sends stat event 10188 with the result code as a string. For example, a response
            // code of 0 is reported as "0", and a request error as "-1".
            private void report(int code) {
                StatReporter.event(10188L)
                        .addParam("code", String.valueOf(code))
                        .report();
            }
        }).execute();

        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 手机号登录
     */
    public void loginByPhoneDynamic(String phoneNum, String Captcha, String scenesType, String fid, String strPPU, SliderCodeReqBean sliderScode) {
        // Duplicate guard keyed on PhoneLogin.
        if (mLoginType == LoginType.PhoneLogin && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "loginByPhoneDynamic: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setLoginType(LoginType.PhoneLogin);
        setRequestStatus(RequestStatus.startRequest);

        // Callback handling matches biometricLogin. The type becomes Default first, success is
        // routed inside a try, and each failure reaches login listeners with its own status and
        // description.
        request = ConfigFetcher.phoneLogin(phoneNum, Captcha, scenesType, fid, strPPU, sliderScode, new FetchCallback<PassportCommonBean>() {
            private UserCenter userCenter = UserCenter.getUserInstance();

            @Override
            public void onSuccess(PassportCommonBean bean) {
                userCenter.setLoginType(LoginType.Default);
                if (bean.isSucc()) {
                    try {
                        userCenter.setRequestStatus(RequestStatus.onRequest, "手机验证码登录登录成功");
                        userCenter.doLoginSuccess(bean);
                    } catch (Exception e) {
                        userCenter.doLoginException(e);
                        userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "在保存用户信息时，发生异常");
                    }
                } else {
                    userCenter.setLoginType(LoginType.Default);
                    userCenter.doLoginFail(bean);
                    userCenter.setRequestStatus(RequestStatus.loginFailWithRequestWrong, "手机验证码登录返回错误验证码");
                }
            }

            @Override
            public void onError(Exception e) {
                userCenter.doLoginException(e);
                userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "手机验证码登录，请求回调发生异常");
                userCenter.setLoginType(LoginType.Default);
            }

        }).execute();
        setRequestStatus(RequestStatus.onRequest);
    }

    /**
     * 用户注册
     *
     * @param name          用户名
     * @param password      密码
     * @param SmsCode       验证码
     * @param channelSource 用户注册来源
     * @param scodeManager  滑动验证码
     */
    public void phoneRegister(String name, String password, String nickName, String city, String phoneNumber, String SmsCode, String channelSource, SliderCodeReqBean scodeManager) {
        // Duplicate guard keyed on Register.
        if (mLoginType == LoginType.Register && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "phoneRegister: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setLoginType(LoginType.Register);
        // Login name attached to a successful result: the phone number when given, otherwise the
        // user name, otherwise empty. For example, name "abc" with an empty phone gives "abc".
        String inputName = "";

        if (!TextUtils.isEmpty(phoneNumber)) {
            inputName = phoneNumber;
        } else if (!TextUtils.isEmpty(name)) {
            inputName = name;
        }

        setRequestStatus(RequestStatus.startRequest);

        // The two calls differ only in the phone argument; an empty phone number is sent as null.
        if (!TextUtils.isEmpty(phoneNumber)) {
            request = ConfigFetcher.phoneRegister(name, password, nickName, city, phoneNumber, SmsCode, channelSource, scodeManager, new PhoneRegisterListener(inputName)).execute();
            setRequestStatus(RequestStatus.onRequest);
        } else {
            request = ConfigFetcher.phoneRegister(name, password, nickName, city, null, SmsCode, channelSource, scodeManager, new PhoneRegisterListener(inputName)).execute();
            setRequestStatus(RequestStatus.onRequest);
        }
    }

    /**
     * 注册
     */
    public void phoneRegister(String name, String password, String nickName, String city, String SmsCode, String channelSource, SliderCodeReqBean scodeManager) {
        // Registration without a phone number: passes an empty string, which the full overload
        // turns into a null phone argument.
        phoneRegister(name, password, nickName, city, "", SmsCode, channelSource, scodeManager);
    }

    /**
     * 手机号重置密码
     *
     * @param phoneNum     用户手机号
     * @param phoneCaptcha 手机号验证码
     * @param capSwitchPwd 密码格式标志
     * @param pwd          用户密码
     * @param fid          用户来源
     * @param sliderScode  滑动验证码
     */
    public void phoneResetPwd(final String phoneNum, String phoneCaptcha, String capSwitchPwd, String pwd, String fid, String strPPU, SliderCodeReqBean sliderScode) {
        // Duplicate guard keyed on ResetPwd.
        if (mLoginType == LoginType.ResetPwd && mRequestStatus == RequestStatus.onRequest) {
            LOGGER.d(TAG, "phoneResetPwd: " + "正在请求return出去等待监听");
            return;
        }

        //取消上一个登录请求
        cancelCurrentLoginTask();

        setLoginType(LoginType.ResetPwd);
        mRequestStatus = RequestStatus.startRequest;
        // On success, the phone number becomes the input login name and the result is routed like
        // a login. The failure and error paths reset the type to Default but do not set a status.
        request = ConfigFetcher.phoneResetPwd(phoneNum, phoneCaptcha, capSwitchPwd, pwd, fid, strPPU, sliderScode, new FetchCallback<PassportCommonBean>() {
            private UserCenter userCenter = UserCenter.getUserInstance();

            @Override
            public void onSuccess(PassportCommonBean bean) {
                userCenter.setLoginType(LoginType.Default);
                if (bean.isSucc()) {
                    userCenter.setRequestStatus(RequestStatus.onRequest, "修改密码成功并清空IM列表");
                    bean.setInputLoginName(phoneNum);
                    userCenter.doLoginSuccess(bean);
                } else {
                    userCenter.doLoginFail(bean);
                }
            }

            @Override
            public void onError(Exception e) {
                userCenter.doLoginException(e);
                userCenter.setLoginType(LoginType.Default);
            }

        }).execute();
        mRequestStatus = RequestStatus.onRequest;
    }

    /**
     * The description is stored on the shared RequestStatus.exception constant whatever status is
     * passed, so each call overwrites the text left by the previous one. Only the status itself
     * goes to mRequestStatus.
     */
    private void setRequestStatus(RequestStatus status, String description) {
        setRequestStatus(status);
        RequestStatus.exception.setDescription(description);
        LOGGER.d("UserLogin", RequestStatus.exception.getDescription());
    }

    /**
     * 用户登出
     */
    public void userLogout() {
        // Clears session and user info, resets type and status to Ready, then broadcasts code 1.
        // getUserInfo calls this on every failure, so a failed fetch leaves the status at Ready.
        LoginSessionManager.getInstance().clearSession();
        UserInfoManager.getInstance().clear();
        setLoginType(LoginType.Ready);
        setRequestStatus(UserCenter.RequestStatus.Ready);
        LoginBroadcaster.send(1, true, "退出登录");
    }

    /**
     * An empty userId falls back to the stored user id. The session is cleared and code 21 is
     * broadcast even when no id is found; type and status are not reset.
     */
    public void offAccount(String userId) {
        //用户ID此处直接传空，会删除对应的本地账号
        if (TextChecker.isEmpty(userId)) {
            userId = DeviceIdStore.getUserId();
        }
        if (!TextChecker.isEmpty(userId)) {
            LOGGER.log("删除本地账号成功！userId：" + userId);
            // Removes the account from both the account database and AccountDao.
            AccountDatabase.getInstance().deleteUser(userId);
            AccountDao.clearUser(userId, "");
        } else {
            LOGGER.log("删除本地账号失败");
        }
        //session清除
        LoginSessionManager.getInstance().clearSession();
        UserInfoManager.getInstance().clear();
        // The broadcast carries a freshly built bean with code 0, not a server result.
        PassportCommonBean bean = new PassportCommonBean();
        bean.setCode(0);
        bean.setMsg("注销账号");
        LoginBroadcaster.send(21, true, bean.getMsg(), LoginSDKBeanParser.getLoginSDKBean(bean, null));
    }

    /**
     * 登录框的导航跳转
     */
    public void jumpToBindRegisterFragment(String function, String phoneNumber, String scode, String authToken) {
        // Starts JumpFunctionActivity with the current third-party tag. The scode argument travels
        // under the "token" extra and authToken under "authtoken".
        Intent intent = new Intent();
        intent.putExtra("function", function);
        intent.putExtra("token", scode);
        intent.putExtra("thirdlogintype", mThirdPlat);
        intent.setClass(mContext, JumpFunctionActivity.class);
        intent.setAction(JumpFunctionActivity.class.getName());
        intent.putExtra("authtoken", authToken);

        intent.putExtra("mobile", phoneNumber);

        // NEW_TASK is required because mContext is the application context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Like jumpToBindRegisterFragment, except that the caller passes the third-party type and the
     * user details explicitly instead of relying on mThirdPlat.
     */
    public void jumpToOtherFragment(String phoneNumber, String scode, String uid, String function, String warn, String mobileCode, String thirdLoginType, String userName) {
        Intent intent = new Intent();
        intent.putExtra("function", function);
        intent.putExtra("mobile", phoneNumber);
        intent.putExtra("token", scode);
        intent.putExtra("userid", uid);
        intent.putExtra("warnkey", warn);
        intent.putExtra("mobilecode", mobileCode);
        intent.putExtra("thirdlogintype", thirdLoginType);
        intent.putExtra("username", userName);
        intent.setClass(mContext, JumpFunctionActivity.class);
        intent.setAction(JumpFunctionActivity.class.getName());

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Every type change goes through here, so each one is logged.
     */
    private void setLoginType(LoginType loginType) {
        LOGGER.d(TAG, "setLoginType:" + loginType);
        mLoginType = loginType;
    }

    /**
     * Public; unlike the two-argument overload, it leaves the shared description untouched.
     */
    public void setRequestStatus(RequestStatus requestStatus) {
        mRequestStatus = requestStatus;
    }

    public String getThirdPlat() {
        return mThirdPlat;
    }

    /**
     * 登录结果回调
     */
    public interface DoRequestListener {
        /**
         * Receives the routed success result. After a user-info fetch, this is the fetched info
         * bean.
         */
        void doRequestSuccess(PassportCommonBean loginBean);

        /**
         * Called when the server answered but isSucc() was false. It is also called after a failed
         * user-info fetch, with a locally built bean.
         */
        void doRequestWrong(PassportCommonBean loginBean);

        /**
         * Called when the request failed or when routing a success threw.
         */
        void doRequestWithException(Exception e);
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getUserInstance call, and JVM class
         * initialization makes that happen once across threads.
         */
        private static UserCenter INSTANCE = new UserCenter();
    }

    public enum LoginType {
        /**
         * Ready is set by resets and cancellation, Default by finished callbacks. No guard checks
         * either value, so both mean no request is in flight.
         */
        Ready, WubaLogin, PhoneLogin, GatewayLogin, QQSINALogin, WXLogin, Register, ResetPwd, QQBind, SinaBind, WXBind, GetBasicInfo, FingerVerify, FingerVerifyLogin, CancelFingerVerify, AuthLogin, BiometricLogin, Default;

        LoginType() {
        }
    }

    public enum RequestStatus {
        Ready, startRequest, onRequest, endRequest, loginSuccess, loginFailWithRequestWrong, bindSuccess, bindFailed, bindWithException, loginFailWithRequestException, exception;
        /**
         * Enum constants are singletons, so this field is process-wide shared state.
         */
        private String description;

        public void setDescription(String aDescription) {
            description = aDescription;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Handles registration results. On success, the login name chosen in phoneRegister is attached
     * to the bean before it is routed like a login.
     */
    private static class PhoneRegisterListener extends FetchCallback<PassportCommonBean> {
        private UserCenter userCenter = UserCenter.getUserInstance();
        private String mInputLoginName;

        public PhoneRegisterListener(String inputName) {
            mInputLoginName = inputName;
        }

        @Override
        public void onSuccess(PassportCommonBean bean) {
            userCenter.setLoginType(LoginType.Default);
            if (bean.isSucc()) {
                userCenter.setRequestStatus(RequestStatus.onRequest, "注册请求发送成功并清空IM列表");
                if (!TextUtils.isEmpty(mInputLoginName)) {
                    bean.setInputLoginName(mInputLoginName);
                }
                userCenter.doLoginSuccess(bean);
            } else {
                // Failure sets endRequest before notifying listeners, and leaves the type at the
                // Default set above.
                userCenter.setRequestStatus(RequestStatus.endRequest);
                userCenter.doLoginFail(bean);
            }
        }

        @Override
        public void onError(Exception e) {
            userCenter.doLoginException(e);
            userCenter.setLoginType(LoginType.Default);
            userCenter.setRequestStatus(RequestStatus.endRequest);
        }
    }

    /**
     * The type is set to Default on every outcome: before routing on success, and after notifying
     * on failure.
     */
    private static class GatewayLoginListener extends FetchCallback<PassportCommonBean> {
        private UserCenter userCenter = UserCenter.getUserInstance();

        @Override
        public void onSuccess(PassportCommonBean bean) {
            if (bean.isSucc()) {
                userCenter.setLoginType(LoginType.Default);
                userCenter.setRequestStatus(RequestStatus.onRequest, "手机免密登录登录成功");
                userCenter.doLoginSuccess(bean);
            } else {
                userCenter.doLoginFail(bean);
                userCenter.setRequestStatus(RequestStatus.loginFailWithRequestWrong, "手机验证码登录返回错误验证码");
                userCenter.setLoginType(LoginType.Default);
            }
        }

        @Override
        public void onError(Exception e) {
            userCenter.doLoginException(e);
            userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "免密码登录，请求回调发生异常");
            userCenter.setLoginType(LoginType.Default);
        }
    }

    /**
     * On success, the bind is routed through doThirdBindSuccess before the status becomes
     * bindSuccess, so listeners run while the status still shows its earlier value.
     */
    private static class ThirdBindListener extends FetchCallback<PassportCommonBean> {
        private UserCenter userCenter = UserCenter.getUserInstance();

        @Override
        public void onSuccess(PassportCommonBean bean) {
            if (bean.isSucc()) {
                userCenter.setLoginType(LoginType.Default);
                userCenter.doThirdBindSuccess(bean);
                userCenter.setRequestStatus(RequestStatus.bindSuccess, "第三方绑定成功");
            } else {
                userCenter.doBindFail(bean);
                userCenter.setRequestStatus(RequestStatus.bindFailed, "第三方绑定失败");
                userCenter.setLoginType(LoginType.Default);
            }
        }

        @Override
        public void onError(Exception e) {
            userCenter.doBindException(e);
            userCenter.setRequestStatus(RequestStatus.bindWithException, "第三方绑定异常");
            userCenter.setLoginType(LoginType.Default);
        }
    }

    /**
     * Shared by the third-party login methods and the account-access wrapper. On success, the
     * status goes straight to Ready rather than onRequest.
     */
    private static class ThirdLoginRequestListener extends FetchCallback<PassportCommonBean> {
        private UserCenter userCenter = UserCenter.getUserInstance();

        @Override
        public void onSuccess(PassportCommonBean bean) {
            if (bean.isSucc()) {
                try {
                    userCenter.setLoginType(LoginType.Default);
                    userCenter.setRequestStatus(RequestStatus.Ready, "第三方登录请求成功");
                    userCenter.doLoginSuccess(bean);
                } catch (Exception e) {
                    userCenter.doLoginException(e);
                    userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "在保存用户信息时，发生异常");
                }
            } else {
                userCenter.setLoginType(LoginType.Default);
                userCenter.doLoginFail(bean);
                userCenter.setRequestStatus(RequestStatus.loginFailWithRequestWrong, "第三方登录返回错误验证码");
            }
        }

        @Override
        public void onError(Exception e) {
            userCenter.doLoginException(e);
            userCenter.setRequestStatus(RequestStatus.loginFailWithRequestException, "第三方登录，请求回调发生异常");
            userCenter.setLoginType(LoginType.Default);
        }
    }

    /**
     * Fetches basic user info and replaces the held request. prevLoginBean may be null, and
     * isLoginRelyOnUserInfo decides whether listeners hear the outcome. loginOrBind picks the
     * listener set only on success, because every failure notifies login listeners.
     */
    private void getUserInfo(final PassportCommonBean prevLoginBean, final boolean isLoginRelyOnUserInfo, final String loginOrBind) {
        request = ConfigFetcher.getUserInfo(new FetchCallback<LoginBasicInfoBean>() {
            @Override
            public void onSuccess(LoginBasicInfoBean bean) {
                if (bean.isSucc()) {
                    // Tickets come from MultiTicketsManager, not from the response: the PPU ticket
                    // for LoginConfig.ticketBizPath, and the ticket set for ticketBizPaths.
                    bean.setPpu(MultiTicketsManager.getInstance().getTicket(LoginConfig.ticketBizPath, "PPU"));
                    bean.setTicketArray(MultiTicketsManager.getInstance().getTicketsByBizPath(LoginConfig.ticketBizPaths));
                    // 接口返回的userId为空时，用本地存储的userId填充
                    if (TextChecker.isEmpty(bean.getUserId())) {
                        bean.setUserId(DeviceIdStore.getUserId());
                    }
                    // 沿用上次登录结果中的注册标志和输入的登录名
                    if (prevLoginBean != null) {
                        bean.setIsreg(prevLoginBean.getIsreg());
                        bean.setInputLoginName(prevLoginBean.getInputLoginName());
                    }
                    // Saves the info, tags the log with the user id and stores the id in the
                    // session before any callback, so listeners can read the session.
                    UserInfoManager.getInstance().saveUserInfo(bean);
                    WLog.saveUserInfo(bean.getUserId());
                    LoginSessionManager.getInstance().setUserId(bean.getUserId());
                    // Type and status are set before listeners are called.
                    setLoginType(LoginType.Default);
                    setRequestStatus(RequestStatus.loginSuccess, "登录成功，获取用户信息成功");

                    if (isLoginRelyOnUserInfo) {
                        // 发送回调通知
                        if ("login".equalsIgnoreCase(loginOrBind)) {
                            callbackLoginSuccess(bean);
                        } else {
                            callbackBindSuccess(bean);
                        }
                    }

                    LoginSessionManager.getInstance().setUserId(bean.getUserId());
                    // Broadcast code 5 with true goes out on every success, whether or not
                    // listeners were notified.
                    LoginBroadcaster.send(5, true, bean.getMsg(), LoginSDKBeanParser.getLoginSDKBean(bean, null));
                } else {
                    // All three cases run the same steps and differ only in the status
                    // description. Each sets the failure status, logs out, notifies login
                    // listeners when relied on, and broadcasts code 5 with false. The message is
                    // read before userLogout runs.
                    switch (bean.getCode()) {
                        case 40:
                            setLoginType(LoginType.Default);
                            setRequestStatus(RequestStatus.loginFailWithRequestWrong, "登录成功，获取PPU失败");
                            String msg = bean.getMsg();
                            userLogout();
                            if (isLoginRelyOnUserInfo) {
                                doLoginFail(bean);
                            }
                            LoginBroadcaster.send(5, false, msg, LoginSDKBeanParser.getLoginSDKBean(bean, null));
                            break;
                        case 999:
                            setLoginType(LoginType.Default);
                            setRequestStatus(RequestStatus.loginFailWithRequestWrong, "登录成功，获取用户信息时发生异常");
                            String msg2 = bean.getMsg();
                            userLogout();
                            if (isLoginRelyOnUserInfo) {
                                doLoginFail(bean);
                            }
                            LoginBroadcaster.send(5, false, msg2, LoginSDKBeanParser.getLoginSDKBean(bean, null));
                            break;
                        default:
                            setLoginType(LoginType.Default);
                            setRequestStatus(RequestStatus.loginFailWithRequestWrong, "登录成功，获取用户信息失败");
                            String msg3 = bean.getMsg();
                            userLogout();
                            if (isLoginRelyOnUserInfo) {
                                doLoginFail(bean);
                            }
                            LoginBroadcaster.send(5, false, msg3, LoginSDKBeanParser.getLoginSDKBean(bean, null));
                            break;
                    }
                    // A toast is shown for every non-success code, after the broadcast.
                    ErrorToaster.show(mContext, bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // A null-result error becomes code -101 with its ErrorCode message, and any other
                // exception becomes code -1. No toast is shown on this path, and both branches log
                // out as the failure branches above do.
                if (e instanceof WuBaRequest.ResultNullException) {
                    setLoginType(LoginType.Default);
                    setRequestStatus(RequestStatus.loginFailWithRequestWrong, "登录成功，获取PPU失败");
                    LoginBasicInfoBean errInfoBean = new LoginBasicInfoBean();
                    errInfoBean.setCode(-101);
                    errInfoBean.setMsg(ErrorCode.getErrorMsg(-101));
                    userLogout();
                    if (isLoginRelyOnUserInfo) {
                        doLoginFail(errInfoBean);
                    }
                    LoginBroadcaster.send(5, false, errInfoBean.getMsg(), LoginSDKBeanParser.getLoginSDKBean(errInfoBean, null));
                } else {
                    LoginBasicInfoBean errBasicInfoBean = new LoginBasicInfoBean();
                    errBasicInfoBean.setCode(-1);
                    errBasicInfoBean.setMsg("获取用户信息时发生异常");
                    setLoginType(LoginType.Default);
                    setRequestStatus(RequestStatus.loginFailWithRequestWrong, "登录成功，获取用户信息时发生异常");
                    userLogout();
                    if (isLoginRelyOnUserInfo) {
                        doLoginFail(errBasicInfoBean);
                    }
                    LoginBroadcaster.send(5, false, errBasicInfoBean.getMsg(), LoginSDKBeanParser.getLoginSDKBean(errBasicInfoBean, null));
                }
            }
        }).execute();
    }
}
