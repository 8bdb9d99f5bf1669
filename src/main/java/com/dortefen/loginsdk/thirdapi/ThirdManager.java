/*
 * Routes third-party account requests from a Request's operate code to the matching client: QQ,
 * Sina Weibo and WeChat login, bind and authorization, plus QQ auth info and unbinding. Outcomes
 * go out through LoginBroadcaster and, where one is given, through IThirdLoginCallback.onFinish.
 * isIntercept tells the caller which requests to hand over, and handleThirdRequest dispatches
 * them. After a provider authorization succeeds, the token or code goes to UserCenter.
 * UserCenter's result comes back through an InternalRequestListener that is registered just before
 * the request and kept in one shared field until cancelRequestListener unregisters it. Unbinding
 * goes through ConfigFetcher, and a new unbind cancels the one still held.
 */
package com.dortefen.loginsdk.thirdapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.loginsdk.alert.AlertBusiness;
import com.dortefen.loginsdk.alert.IDialogCallback;
import com.dortefen.loginsdk.device.DeviceIdStore;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginBroadcaster;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.network.ConfigFetcher;
import com.dortefen.loginsdk.network.FetchCallback;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuthCallback;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.lang.ref.WeakReference;

/**
 * 第三方管理类
 */
public class ThirdManager {

    /**
     * WeChat flows are delegated to this inner helper so it can reach the shared listener field,
     * the alert and the context of this one instance.
     */
    private WxAuthHelper wxAuthHelper = new WxAuthHelper();
    private final String TAG = "ThirdManager";
    private WuBaRequest mWuBaRequest;
    private InternalRequestListener mInternalRequestListener;
    /**
     * Static and created once with the class; only the WeChat not-installed branch uses it, to
     * show its download prompt.
     */
    private static AlertBusiness mAlertBusiness = new AlertBusiness();
    /**
     * Read once, when the singleton is first built, so a later change to LoginConfig.appContext is
     * not seen here; it is used only to start the download activity.
     */
    private Context mContext;

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * single ThirdManager is built lazily, and class initialization makes that build happen once
     * even across threads.
     */
    private static class InstanceHolder {
        static ThirdManager sThirdManager = new ThirdManager();
    }

    public static ThirdManager getInstance() {
        return InstanceHolder.sThirdManager;
    }

    /**
     * Private, so the holder's instance is the only ThirdManager; that also means the weak
     * references kept by InternalRequestListener keep resolving while the holder class is loaded.
     */
    private ThirdManager() {
        mContext = LoginConfig.appContext;
    }

    /**
     * 如果是第三方相关的请求操作，则拦截在thirdapi包，不继续执行
     */
    public static boolean isIntercept(Request request) {
        // A null request, or any operate code not listed, returns false. Each of the fifteen codes
        // accepted here has its own branch in handleThirdRequest, so an intercepted request is
        // always dispatched somewhere; adding a code in one place without the other breaks that
        // match.
        if (request != null) {
            if (request.getOperate() == 11) {
                return true;
            }
            if (request.getOperate() == 18) {
                return true;
            }
            if (request.getOperate() == 43) {
                return true;
            }
            if (request.getOperate() == 24) {
                return true;
            }
            if (request.getOperate() == 17) {
                return true;
            }
            if (request.getOperate() == 25) {
                return true;
            }
            if (request.getOperate() == 19) {
                return true;
            }
            if (request.getOperate() == 9) {
                return true;
            }
            if (request.getOperate() == 10) {
                return true;
            }
            if (request.getOperate() == 6) {
                return true;
            }
            if (request.getOperate() == 14) {
                return true;
            }
            if (request.getOperate() == 32) {
                return true;
            }
            if (request.getOperate() == 27) {
                return true;
            }
            if (request.getOperate() == 26) {
                return true;
            }
            if (request.getOperate() == 39) {
                return true;
            }
        }
        return false;
    }

    /**
     * 响应各种操作
     */
    public void handleThirdRequest(Request request, IThirdLoginCallback callback) {
        // Uses -1 as the appType. That value matters only on the WeChat branches, where it is
        // passed on to UserCenter.wxLoginOrBind as the scene.
        handleThirdRequest(-1, request, callback);
    }

    /**
     * Returns silently on a null request and does nothing for codes outside the intercepted set.
     * The loginOrBind strings chosen here ("login", "bind", "wx_auth") decide the broadcast codes
     * and messages further down, so they must match the comparisons in the auth methods.
     */
    public void handleThirdRequest(int appType, Request request, IThirdLoginCallback callback) {
        if (request == null) {
            return;
        }
        if (request.getOperate() == 25
                || request.getOperate() == 19) {// 新浪登录
            sinaAuth(request, "login", callback);
        } else if (request.getOperate() == 24
                || request.getOperate() == 17) {// qq登录
            qqAuth(request, "login", callback);
        } else if (request.getOperate() == 6) {// 新浪绑定
            sinaAuth(request, "bind", callback);
        } else if (request.getOperate() == 9) {// qq绑定
            qqAuth(request, "bind", callback);
        } else if (request.getOperate() == 14) { // 获取qq授权信息
            getQQAuthInfo(request);
        } else if (request.getOperate() == 11
                || request.getOperate() == 18) {// 微信登录
            wxAuthHelper.auth(appType, "login", request, callback);
        } else if (request.getOperate() == 10) {// 微信绑定账户
            wxAuthHelper.auth(appType, "bind", request, callback);
        } else if (request.getOperate() == 43) {// 微信授权
            wxAuthHelper.auth(appType, "wx_auth", request, callback);
        } else if (request.getOperate() == 32
                || request.getOperate() == 27
                || request.getOperate() == 26
                || request.getOperate() == 39) {// 第三方解绑
            // Four separate operate codes all reach the same unbind, which works out the provider
            // through ThirdUtils.getThirdType(request).
            thirdUnbind(request);
        }
    }

    /**
     * 响应單獨的 qq授权
     */
    private void qqAuth(final Request request, final String loginOrBind, final IThirdLoginCallback callback) {
        // Only an errCode of 0 continues to the server login or bind. An errCode of 1 is treated
        // as a cancel, and every other value as a failure; both end at once with a callback and a
        // broadcast.
        QQAuthClient.getAuthInfo(new IQQAuthCallback() {

            @Override
            public void onAuthFinished(int errCode, String message, QQAuthInfoBean authInfoBean) {
                if (errCode == 0) {// qq 授权成功
                    LOGGER.d(TAG, "loginByQQ", "QQ_openid = "
                            + authInfoBean.getOpenId());
                    qqLoginOrBind(loginOrBind, authInfoBean.getAccess_token(),
                            authInfoBean.getOpenId(), request, callback);

                } else if (errCode == 1) {// qq 授权取消

                    // A cancel always reports code -129. The client's message is replaced with a
                    // fixed cancel text only when loginOrBind is "login" or "bind" (compared
                    // ignoring case); any other mode keeps the client's own message.
                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(-129);
                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        message = "登录取消";
                    } else if ("bind".equalsIgnoreCase(loginOrBind)) {
                        message = "绑定取消";
                    }
                    bean.setMsg(message);

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    // Any mode other than "login" is broadcast with 8, the same code the bind
                    // results use. The same split is used in the failure branch below.
                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        LoginBroadcaster.broadcast(0, false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    } else {
                        LoginBroadcaster.broadcast(8,
                                false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    }
                } else {// qq授权失败

                    // Unlike the cancel branch, a failure keeps the client's own errCode as the
                    // bean code. So, for example, errCode 2 is broadcast with code 2 and a fixed
                    // failure text.
                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(errCode);
                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        message = "登录失败";
                    } else if ("bind".equalsIgnoreCase(loginOrBind)) {
                        message = "绑定失败";
                    }
                    bean.setMsg(message);

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        LoginBroadcaster.broadcast(0, false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    } else {
                        LoginBroadcaster.broadcast(8,
                                false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    }
                }
            }
        });
    }

    /**
     * 响应單獨的 sina授权
     */
    private void sinaAuth(final Request request, final String loginOrBind, final IThirdLoginCallback callback) {
        // Handles errCodes 0 to 4 only; any other value from the Weibo client ends without a
        // callback or a broadcast. The log line builds its text from weiboAuthInfoBean before any
        // branch runs.
        WeiboSignInAuth.authorize(new IWeiboAuth.IWeiboAuthCalback() {
            @Override
            public void onWeiBoAuthFinished(int errCode, String message,
                                            WeiboAuthInfoBean weiboAuthInfoBean) {
                LOGGER.d(TAG, "onWeiboAuthFinished resultCode:" + errCode + "msg:" + message + weiboAuthInfoBean.toString());
                // Worked example: "bind" gives 8 and anything else keeps 0. So a Weibo login
                // broadcasts with 0 and a Weibo bind with 8, matching the codes used in qqAuth and
                // InternalRequestListener.
                int loginOrBindCode = 0;
                if (TextUtils.equals(loginOrBind, "bind")) {// 绑定
                    loginOrBindCode = 8;
                }
                if (errCode == 0) { // sina授权成功
                    // A success whose session is not valid reaches only the callback, with the
                    // client's message; no broadcast is sent and no server request starts.
                    if (weiboAuthInfoBean.isSessionValid()) {
                        sinaLoginOrBind(loginOrBind, weiboAuthInfoBean.getToken(), weiboAuthInfoBean.getRefreshToken(), weiboAuthInfoBean.getUid(), weiboAuthInfoBean.getConsumerKeySina(), request, callback);
                    } else {
                        if (null != callback) {
                            callback.onFinish(false, message);
                        }
                    }
                } else if (errCode == 1) {// sina授权取消

                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(-129);
                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        message = "登录取消";
                    } else if ("bind".equalsIgnoreCase(loginOrBind)) {
                        message = "绑定取消";
                    }
                    bean.setMsg(message);

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    LoginBroadcaster.broadcast(loginOrBindCode, false,
                            bean.getMsg(),
                            LoginSDKBeanParser.getLoginSDKBean(bean, request));
                } else if (errCode == 2) {// sina授权失败

                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(errCode);
                    if ("login".equalsIgnoreCase(loginOrBind)) {
                        message = "登录失败";
                    } else if ("bind".equalsIgnoreCase(loginOrBind)) {
                        message = "绑定失败";
                    }
                    bean.setMsg(message);

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    LoginBroadcaster.broadcast(loginOrBindCode, false,
                            bean.getMsg(),
                            LoginSDKBeanParser.getLoginSDKBean(bean, request));
                } else if (errCode == 3) {// sina未初始化
                    // The "not initialized" (3) and "not installed" (4) branches both broadcast
                    // code -1 with a fixed text. The callback, however, receives the client's
                    // original message, not that fixed text.
                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(-1);
                    bean.setMsg("未初始化SINA模块");

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    LoginBroadcaster.broadcast(loginOrBindCode, false,
                            bean.getMsg(),
                            LoginSDKBeanParser.getLoginSDKBean(bean, request));
                } else if (errCode == 4) {// sina客户端未安装
                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setCode(-1);
                    bean.setMsg("未安装新浪微博APP");

                    if (null != callback) {
                        callback.onFinish(false, message);
                    }

                    LoginBroadcaster.broadcast(loginOrBindCode, false,
                            bean.getMsg(),
                            LoginSDKBeanParser.getLoginSDKBean(bean, request));
                }
            }
        });
    }

    /**
     * The listener is registered before sinaLoginOrBind is started, so a result that arrives
     * quickly still finds it. Assigning the field replaces any listener held from an earlier flow.
     */
    private void sinaLoginOrBind(String loginOrBind, String token, String refreshToken, String uid, String consumerKey, Request request, IThirdLoginCallback callback) {
        mInternalRequestListener = new InternalRequestListener(loginOrBind, this, request, callback);

        // 注册登录或绑定回调
        if ("login".equalsIgnoreCase(loginOrBind)) {// 登录
            UserCenter.getUserInstance().registLoginRequestListener(mInternalRequestListener);
        } else {// 绑定
            UserCenter.getUserInstance().registBindRequestListener(mInternalRequestListener);
        }
        UserCenter.getUserInstance().sinaLoginOrBind(loginOrBind, token, refreshToken, uid, consumerKey);
    }

    /**
     * Same register-then-start order as the Sina path. It also picks the login or bind
     * registration by the same case-insensitive "login" test that InternalRequestListener uses to
     * choose its broadcast code.
     */
    private void qqLoginOrBind(String loginOrBind, String accessToken, String openId, Request request, IThirdLoginCallback callback) {
        mInternalRequestListener = new InternalRequestListener(loginOrBind, this, request, callback);

        // 注册登录或绑定回调
        if ("login".equalsIgnoreCase(loginOrBind)) {// 登录
            UserCenter.getUserInstance().registLoginRequestListener(mInternalRequestListener);
        } else {// 绑定
            UserCenter.getUserInstance().registBindRequestListener(mInternalRequestListener);
        }
        UserCenter.getUserInstance().qqLoginOrBind(loginOrBind, accessToken, openId);
    }

    private void getQQAuthInfo(final Request request) {
        // Unlike login and bind, this path takes no callback and ends only with a broadcast of
        // code 10. If the QQ client is not injected, it broadcasts failure at once without asking
        // it.
        if (QQAuthClient.isInject()) {
            QQAuthClient.getAuthInfo(new IQQAuthCallback() {
                @Override
                public void onAuthFinished(int errCode, String result, QQAuthInfoBean authInfoBean) {
                    if (errCode == 0) { // 授权成功
                        // On success the message sent out is the text built by
                        // ThirdUtils.generateQQbeanInfo from the auth bean. On failure it stays
                        // the client's own result text, and the broadcast's success flag is simply
                        // errCode == 0.
                        result = ThirdUtils.generateQQbeanInfo(authInfoBean);
                    }
                    PassportCommonBean bean = new PassportCommonBean();
                    bean.setMsg(result);
                    LoginSDKBean loginSDKBean = LoginSDKBeanParser.getLoginSDKBean(bean, request);
                    if (authInfoBean == null) {
                        LOGGER.d(TAG, "authInfoBean is null");
                    } else {
                        LOGGER.d(TAG, "QQ_openid = " + authInfoBean.getOpenId());
                    }
                    LoginBroadcaster.broadcast(10,
                            errCode == 0, result, loginSDKBean);
                }
            });
        } else {
            // The bean has only its message set, so its code stays at whatever PassportCommonBean
            // starts with.
            LOGGER.d(TAG, "getQQAuthInfo: QQAuthClient.isInject() is false");
            PassportCommonBean bean = new PassportCommonBean();
            String msg = "未初始化QQ模块";
            bean.setMsg(msg);
            LoginBroadcaster.broadcast(10, false,
                    msg, LoginSDKBeanParser.getLoginSDKBean(bean, request));
        }
    }

    /**
     * 通过账号授权方式登录或绑定
     */
    public void loginOrBindByAccountAccess(String loginOrBind, Request request, String coe, String appid, IThirdLoginCallback callback) {
        LOGGER.d(TAG, "loginOrBindByAccountAccess:" + "coe:" + coe + ":appid:" + appid);

        // Follows the same pattern as the provider paths: build the listener, register it as login
        // or bind, then start the request. The coe and appid values are passed through unchanged
        // to UserCenter.
        mInternalRequestListener = new InternalRequestListener(loginOrBind, this, request, callback);
        // 注册登录或绑定回调
        if ("login".equalsIgnoreCase(loginOrBind)) {// 登录
            UserCenter.getUserInstance().registLoginRequestListener(mInternalRequestListener);
        } else {// 绑定
            UserCenter.getUserInstance().registBindRequestListener(mInternalRequestListener);
        }

        UserCenter.getUserInstance().loginOrBindByAccountAccess(loginOrBind, coe, appid);
    }

    /**
     * Called by the listener itself once a result arrives. It unregisters whatever listener the
     * field currently holds and clears the field, so a second call does nothing.
     */
    private void cancelRequestListener(String loginOrBind) {
        if (mInternalRequestListener != null) {
            LOGGER.d(TAG, "cancelRequestListener");
            UserCenter.getUserInstance().cancelDoRequestListener(mInternalRequestListener, loginOrBind);
            mInternalRequestListener = null;
        }
    }

    /**
     * 第三方解除绑定操作
     */
    public void thirdUnbind(final Request request) {

        {
            // Only one unbind request is kept. A new call cancels the one still held before
            // starting its own.
            if (null != mWuBaRequest) {// 取消上一次请求
                mWuBaRequest.cancel();
                mWuBaRequest = null;
            }
        }
        mWuBaRequest = ConfigFetcher.unbindThird(ThirdUtils.getThirdType(request),
                new FetchCallback<PassportCommonBean>() {
                    @Override
                    public void onSuccess(PassportCommonBean bean) {
                        // A null body is treated like a failed fetch, with code -144 and the
                        // ErrorCode message for it, so the broadcast below always has a bean to
                        // read.
                        if (null == bean) {
                            bean = new PassportCommonBean();
                            bean.setCode(-144);
                            bean.setMsg(ErrorCode.getErrorMsg(-144));
                        }

                        boolean result = false;
                        if (bean.getCode() == 0) {
                            result = true;
                        }
                        // Only code 0 counts as success. Only then is the stored bind status for
                        // this provider cleared; any other code leaves it as it was and broadcasts
                        // false with the server's message.
                        if (result) {
                            ThirdUtils.saveThirdBindStatus(ThirdUtils.getThirdType(request), false);
                        }
                        LoginBroadcaster.broadcast(
                                15, result,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    }

                    @Override
                    public void onError(Exception e) {
                        PassportCommonBean bean = new PassportCommonBean();
                        bean.setCode(-144);
                        bean.setMsg(ErrorCode
                                .getErrorMsg(-144));
                        LoginBroadcaster.broadcast(
                                15, false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));
                    }
                });
        // The request is stored before enqueue, so a later thirdUnbind can cancel it while it is
        // still in flight.
        mWuBaRequest.enqueue();
    }


    /**
     * A non-static inner class, so it shares TAG, the listener field, the alert and the context of
     * the enclosing singleton.
     */
    class WxAuthHelper {

        /**
         * 微信 授权
         */
        public void auth(final int scene, final String loginOrBind, final Request request, final IThirdLoginCallback callback) {
            LOGGER.d(TAG, "WxAuthHelper.auth() , loginOrBind:" + loginOrBind);
            // The scene given here travels unchanged to wxTokenRequest as appType. The requestTag
            // returned by WXAuth, not the loginOrBind passed in, decides between the
            // authorization-only path and the login or bind path.
            WXAuth.auth(loginOrBind, new IWXAuth.Callback() {
                @Override
                public void onResult(int resultCode, String code, String requestTag) {
                    if (resultCode == 0) {
                        LOGGER.d(TAG, "WxAuthHelper.auth().onSuccess() , state:" + requestTag);

                        // Authorization-only results are never turned into a login. A non-empty
                        // code is uploaded, and the result goes out on broadcast code 16 with a
                        // null bean.
                        if ("wx_auth".equalsIgnoreCase(requestTag)) {
                            if (!TextUtils.isEmpty(code)) {
                                LOGGER.d("LOGIN_SDK", "微信web授权回调");
                                upLoadCode(code);
                            } else {
                                // Worked example: resultCode is 0 here, so the failure broadcast
                                // carries the text "0" as its message and no bean.
                                LoginBroadcaster.broadcast(16, false,
                                        String.valueOf(resultCode), null);
                            }
                        } else {
                            wxTokenRequest(scene, code, loginOrBind, request, callback);
                        }
                    } else {

                        LOGGER.d(TAG, "WxAuthHelper.auth().onError() , resultCode:" + resultCode + " , state:" + requestTag);

                        PassportCommonBean bean = new PassportCommonBean();

                        // Starts at 16 for the authorization mode. Worked example: "login" gives
                        // 0, "bind" gives 8 and "wx_auth" stays 16, and that value picks the
                        // cancel and failure texts in the switches below.
                        int loginOrBindCode = 16;
                        if ("login".equalsIgnoreCase(loginOrBind)) {
                            loginOrBindCode = 0;
                        } else if ("bind".equalsIgnoreCase(loginOrBind)) {
                            loginOrBindCode = 8;
                        }

                        String msg = null;
                        if (resultCode == 3) {
                            bean.setCode(-1);
                            msg = "未初始化微信模块";
                            bean.setMsg(msg);
                        } else if (resultCode == 4) {
                            // The download prompt is shown only for a missing client (result code
                            // 4). The failure is still reported below right away, without waiting
                            // for the user's choice.
                            showUninstallDialog();
                            bean.setCode(-1);
                            msg = "未安装微信客户端";
                            bean.setMsg(msg);
                        } else if (resultCode == 1) {

                            bean.setCode(-129);

                            // Cancel always reports -129, and other failures -128. Only the
                            // message text depends on loginOrBindCode, and a value outside 0, 8
                            // and 16 would leave msg null.
                            switch (loginOrBindCode) {
                                case 0:
                                    msg = "登录取消";
                                    break;
                                case 16:
                                    msg = "授权取消";
                                    break;
                                case 8:
                                    msg = "绑定取消";
                                    break;
                            }
                            bean.setMsg(msg);
                        } else {

                            bean.setCode(-128);

                            switch (loginOrBindCode) {
                                case 0:
                                    msg = "登录失败";
                                    break;
                                case 16:
                                    msg = "授权失败";
                                    break;
                                case 8:
                                    msg = "绑定失败";
                                    break;
                            }
                            bean.setMsg(msg);
                        }

                        // On every error path the caller's callback hears of the failure before
                        // the broadcast goes out.
                        if (null != callback) {
                            callback.onFinish(false, msg);
                        }

                        LoginBroadcaster.broadcast(loginOrBindCode,
                                false,
                                bean.getMsg(),
                                LoginSDKBeanParser.getLoginSDKBean(bean, request));

                    }
                }
            });
        }

        /**
         * 根据微信授权返回的code登录或绑定
         */
        private void wxTokenRequest(int appType, String code, String loginOrBind, Request request, IThirdLoginCallback callback) {
            LOGGER.d(TAG, "WxAuthHelper.wxTokenRequest() , loginOrBind = " + loginOrBind);
            // Uses ThirdManager.this because the listener must point at the outer singleton, whose
            // cancelRequestListener will later clear this same field.
            mInternalRequestListener = new InternalRequestListener(loginOrBind, ThirdManager.this, request, callback);
            // 注册登录或绑定回调
            if ("login".equalsIgnoreCase(loginOrBind)) {// 登录

                UserCenter.getUserInstance().registLoginRequestListener(mInternalRequestListener);
            } else {// 绑定
                UserCenter.getUserInstance().registBindRequestListener(mInternalRequestListener);
            }
            // appType is the scene passed down from handleThirdRequest, -1 when the two-argument
            // overload was used.
            UserCenter.getUserInstance().wxLoginOrBind(loginOrBind, code, appType);
        }

        /**
         * 上传授权code
         */
        private void upLoadCode(String code) {
            // Broadcasts success whenever the fetch itself succeeds and passes the server's code
            // as the message text, whatever that code is. A failed fetch broadcasts false with the
            // text "-1"; neither broadcast carries a bean.
            ConfigFetcher.uploadWxAuthCode(code, new FetchCallback<PassportCommonBean>() {
                @Override
                public void onSuccess(PassportCommonBean data) {
                    LoginBroadcaster.broadcast(16, true,
                            String.valueOf(data.getCode()), null);
                }

                @Override
                public void onError(Exception e) {
                    LoginBroadcaster.broadcast(16, false,
                            String.valueOf(-1), null);
                }
            }).enqueue();
        }

        private void showUninstallDialog() {
            if (null != mAlertBusiness) {
                // Only the positive button does anything. The negative button and back leave the
                // user where they are, since the failure was already reported.
                mAlertBusiness.showDialog("提示", "您尚未安装微信，是否现在下载安装",
                        "是", "否", new IDialogCallback() {

                            @Override
                            public void onPositiveBtnClick() {
                                try {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse("http://weixin.qq.com/m"));
                                    // mContext comes from LoginConfig.appContext rather than from
                                    // an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
                                    // start an activity from a context outside an Activity. Any
                                    // failure to start it, such as no app able to open the
                                    // address, is caught and only printed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNegativeBtnClick() {
                            }

                            @Override
                            public void onBackClick() {
                            }
                        });
            }
        }

    }

    /**
     * Static nested and holding weak references, so a pending UserCenter request keeps neither the
     * manager nor the caller's callback alive. A callback the caller does not keep elsewhere can
     * be collected and then is skipped.
     */
    private static class InternalRequestListener implements UserCenter.DoRequestListener {
        String mLoginOrBind;
        Request mRequest;
        WeakReference<IThirdLoginCallback> mWeakCallback;
        WeakReference<ThirdManager> mWeakReference;
        private final String InternalTAG = "InternalRequestListener";

        /**
         * request must not be null, because the log line calls request.toString() before anything
         * is stored.
         */
        public InternalRequestListener(String loginOrBind, ThirdManager thirdManager, Request request, IThirdLoginCallback callback) {
            LOGGER.d(InternalTAG, "loginOrBind :" + loginOrBind + "thirdManager == nul is :" + (null == thirdManager) + request.toString());
            mLoginOrBind = loginOrBind;
            mRequest = request;
            mWeakCallback = new WeakReference<IThirdLoginCallback>(callback);
            mWeakReference = new WeakReference<ThirdManager>(thirdManager);
        }

        @Override
        public void doRequestSuccess(PassportCommonBean bean) {
            // Each result handler first unregisters through the manager, so UserCenter stops
            // holding this listener before the outcome is reported.
            ThirdManager thirdManager = mWeakReference.get();
            if (null != thirdManager) {
                thirdManager.cancelRequestListener(mLoginOrBind);
            }

            // Marks the provider as bound after a successful login as well as a bind, keyed by the
            // type ThirdUtils.getThirdType derives from the request.
            ThirdUtils.saveThirdBindStatus(ThirdUtils.getThirdType(mRequest), true);
            LOGGER.d(InternalTAG, "doRequestSuccess :" + mLoginOrBind + "thirdManager == nul is :" + (null == thirdManager) + mRequest.toString());
            if ("login".equalsIgnoreCase(
                    mLoginOrBind)) {
                // Only login successes notify DeviceIdStore, passing the request's operate code;
                // binds skip this step.
                DeviceIdStore.onLoginSuccess(mRequest.getOperate());

                LoginBroadcaster.broadcast(
                        0, true,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            } else {

                LoginBroadcaster.broadcast(
                        8, true,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            }

            // The weak reference is read twice, and the second read is the one whose onFinish
            // runs.
            if (null != mWeakCallback && null != mWeakCallback.get()) {
                mWeakCallback.get().onFinish(true, bean.getMsg());
            }
        }


        @Override
        public void doRequestWrong(PassportCommonBean bean) {
            ThirdManager thirdManager = mWeakReference.get();
            if (null != thirdManager) {
                thirdManager.cancelRequestListener(mLoginOrBind);
            }
            LOGGER.d(InternalTAG, "doRequestWrong :" + mLoginOrBind + "thirdManager == nul is :" + (null == thirdManager) + mRequest.toString());
            // A null bean falls back to -102 for login and -128 for any other mode, each with its
            // ErrorCode message. The broadcast and the callback then report that fallback text.
            if (null == bean) {
                bean = new PassportCommonBean();
                if ("login".equalsIgnoreCase(mLoginOrBind)) {
                    bean.setCode(-102);
                    bean.setMsg(ErrorCode.getErrorMsg(-102));
                } else {
                    bean.setCode(-128);
                    bean.setMsg(ErrorCode.getErrorMsg(-128));
                }
            }
            if ("login".equalsIgnoreCase(
                    mLoginOrBind)) {
                LoginBroadcaster.broadcast(
                        0, false,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            } else {
                LoginBroadcaster.broadcast(
                        8, false,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            }

            if (null != mWeakCallback && null != mWeakCallback.get()) {
                mWeakCallback.get().onFinish(false, bean.getMsg());
            }
        }

        @Override
        public void doRequestWithException(Exception e) {
            ThirdManager thirdManager = mWeakReference.get();
            if (null != thirdManager) {
                thirdManager.cancelRequestListener(mLoginOrBind);
            }
            LOGGER.d(InternalTAG, "doRequestWithException :" + mLoginOrBind + "thirdManager == nul is :" + (null == thirdManager) + mRequest.toString());
            // Always uses the fallback codes, since an exception carries no server bean. Login
            // uses -102 and broadcast 0; any other mode uses -128 and broadcast 8.
            PassportCommonBean bean = new PassportCommonBean();
            if ("login".equalsIgnoreCase(mLoginOrBind)) {
                bean.setCode(-102);
                bean.setMsg(ErrorCode.getErrorMsg(-102));
                LoginBroadcaster.broadcast(
                        0, false,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            } else {
                bean.setCode(-128);
                bean.setMsg(ErrorCode
                        .getErrorMsg(-128));
                LoginBroadcaster.broadcast(
                        8, false,
                        bean.getMsg(),
                        LoginSDKBeanParser.getLoginSDKBean(bean, mRequest));
            }

            if (null != mWeakCallback && null != mWeakCallback.get()) {
                mWeakCallback.get().onFinish(false, bean.getMsg());
            }

        }

    }
}
