/*
 * Keeps the host's LoginConfig and the application context in static fields. On register it copies
 * chosen values into the internal login LoginConfig, installs the network bridge and starts the
 * SDK singletons. The package-level getters read the stored config and return empty, 0 or null
 * before register or after register with a null config. The public getters expose the injected
 * third-party auth, biometric and face-verify implementations.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.alert.AlertBusiness;
import com.dortefen.loginsdk.base.net.NetBridge;
import com.dortefen.loginsdk.config.ConfigStore;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.network.NetBridgeImpl;
import com.dortefen.loginsdk.thirdapi.ThirdManager;

import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuth;
import com.dortefen.loginsdk.thirdapi.faceverify.IFaceVerify;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;

import java.util.ArrayList;

/**
 * 登录SDK的注册入口：宿主在主进程启动时传入配置，LoginClient按此配置工作
 */
public class LoginSdk {

    private static LoginConfig sConfig;
    private static Context sContext;

    /**
     * 注册后登录SDK内部（UserCenter、ThirdManager、ConfigStore）按此配置工作：通行证接口在宿主的
     * 接口域名（WubaSettingCommon.HTTP_API_DOMAIN）下的passport/；随后读出磁盘上的配置并拉取新配置
     */
    public static void register(Context context, LoginConfig config) {
        // Only the application context is kept, so an Activity passed in is not held; a null
        // context stays null and skips the startup block below.
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config;
        com.dortefen.loginsdk.login.LoginConfig.appContext = sContext;
        // Taken through the getters, so a null config yields an empty productId and a logLevel of
        // 0.
        com.dortefen.loginsdk.login.LoginConfig.productId = getProductId();
        com.dortefen.loginsdk.login.LoginConfig.logLevel = getLogLevel();
        com.dortefen.loginsdk.login.LoginConfig.loginAction = config == null ? null : config.loginAction;
        com.dortefen.loginsdk.login.LoginConfig.needUserInfo = config != null && config.isLoginRelyOnUserInfo;
        // Plain concatenation, so the host domain must already end with its own separator.
        com.dortefen.loginsdk.login.LoginConfig.passportDomain = WubaSettingCommon.HTTP_API_DOMAIN + "passport/";
        // Without a context, the bridge is set to null rather than keeping an earlier
        // implementation.
        NetBridge.injectNetImpl(sContext == null ? null : new NetBridgeImpl());
        if (sContext != null) {
            // Both singletons read the context once, when created; the login alerts follow the
            // foreground activity from here on.
            UserCenter.getUserInstance();
            ThirdManager.getInstance();
            AlertBusiness.startTracking();
            // The disk config is read before the fetch begins, so stored values are loaded first.
            ConfigStore.loadConfigFromDisk();
            ConfigStore.fetchAppConfig();
        }
    }

    static String getProductId() {
        return sConfig == null || sConfig.productId == null ? "" : sConfig.productId;
    }

    static int getLogLevel() {
        return sConfig == null ? 0 : sConfig.logLevel;
    }

    static ILoginAction getLoginAction() {
        return sConfig == null ? null : sConfig.loginAction;
    }

    public static IWXAuth getWxAuth() {
        return sConfig == null ? null : sConfig.wxAuth;
    }

    public static IQQAuth getQQAuth() {
        return sConfig == null ? null : sConfig.qqAuth;
    }

    public static IWeiboAuth getWeiboAuth() {
        return sConfig == null ? null : sConfig.weiboAuth;
    }

    public static IBiometricAuth getBioAuth() {
        return sConfig == null ? null : sConfig.bioAuth;
    }

    public static IFaceVerify getFaceVerify() {
        return sConfig == null ? null : sConfig.faceVerify;
    }

    /**
     * Host options, where each setter returns this for chaining. register and the getters read
     * productId, logLevel, loginAction, isLoginRelyOnUserInfo and the five injected
     * implementations.
     */
    public static class LoginConfig {
        private int logLevel;
        private String productId;
        /**
         * Defaults to true, while the other fields default to 0, false or null.
         */
        private boolean thirdLoginViewIsShow = true;
        private ILoginAction loginAction;
        private boolean isLoginRelyOnUserInfo;
        private String gatewayLoginAppId;
        private String loginSpecialTip;
        private ArrayList<ProtocolBean> protocols;
        private int logoResId;
        private IWXAuth wxAuth;
        private IQQAuth qqAuth;
        private IWeiboAuth weiboAuth;
        private IBiometricAuth bioAuth;
        private IFaceVerify faceVerify;

        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public LoginConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public LoginConfig setThirdLoginViewIsShow(boolean show) {
            this.thirdLoginViewIsShow = show;
            return this;
        }

        /**
         * Whatever the setter name says, it sets the loginAction that register copies into the
         * internal config and that getLoginAction returns.
         */
        public LoginConfig setLoginActionLog(ILoginAction loginAction) {
            this.loginAction = loginAction;
            return this;
        }

        public LoginConfig setIsLoginRelyOnUserInfo(boolean rely) {
            this.isLoginRelyOnUserInfo = rely;
            return this;
        }

        public LoginConfig setGatewayLoginAppId(String appId) {
            this.gatewayLoginAppId = appId;
            return this;
        }

        public LoginConfig setLoginSpecialTip(String tip) {
            this.loginSpecialTip = tip;
            return this;
        }

        public LoginConfig setProtocols(ArrayList<ProtocolBean> protocols) {
            this.protocols = protocols;
            return this;
        }

        public LoginConfig setLogoResId(int logoResId) {
            this.logoResId = logoResId;
            return this;
        }

        public LoginConfig injectWxAuth(IWXAuth wxAuth) {
            this.wxAuth = wxAuth;
            return this;
        }

        public LoginConfig injectQQAuth(IQQAuth qqAuth) {
            this.qqAuth = qqAuth;
            return this;
        }

        public LoginConfig injectWeiboAuth(IWeiboAuth weiboAuth) {
            this.weiboAuth = weiboAuth;
            return this;
        }

        public LoginConfig injectBioAuth(IBiometricAuth bioAuth) {
            this.bioAuth = bioAuth;
            return this;
        }

        public LoginConfig injectFaceVerify(IFaceVerify faceVerify) {
            this.faceVerify = faceVerify;
            return this;
        }
    }
}
