/*
 * Holds the string keys under which ConfigStore keeps its configuration values. ConfigParser
 * copies server JSON fields into the store under these keys, and ConfigStore.initDefaults seeds
 * most of them. The key strings differ from the JSON field names, for example "VerifiyCodeTip"
 * maps to verifyCodeTip, so the mapping lives only in ConfigParser. prefetchPhoneNum gets no
 * seeded default, so it reads as false until a server value arrives.
 */
package com.dortefen.loginsdk.config;

/**
 * Each key must be read with the getter that matches the type it was stored with. A getLong on a
 * key stored through putInt returns the default, not the number.
 */
public final class ConfigKeys {
    // 验证码提示
    public static final String verifyCodeTip = "verifyCodeTip";
    // 密码输入提示
    public static final String pwdInput = "pwdInput";
    /**
     * Holds the longer password rule text; pwdInput holds the short input hint.
     */
    public static final String pwdTip = "pwdTip";
    // 各类协议提示
    public static final String loginProtocol = "loginProtocol";
    public static final String regProtocol = "regProtocol";
    public static final String gatewayProtocol = "gatewayProtocol";
    // 三大运营商的协议名称
    public static final String telecomProtocol = "telecomProtocol";
    public static final String mobileProtocol = "mobileProtocol";
    public static final String unicomProtocol = "unicomProtocol";
    // 运营商协议链接
    public static final String teleconUrl = "teleconUrl";
    /**
     * The three carrier URL keys pair with the three protocol-name keys above.
     */
    public static final String mobileUrl = "mobileUrl";
    public static final String unicomUrl = "unicomUrl";
    // 各个登录触发点文案展示
    public static final String gatewayLoginBtn = "GateWayLoginBtn";
    public static final String userNameLoginBtn = "UserNameLoginBtn";
    public static final String mobileCodeLoginBtn = "MobileCodeLoginBtn";
    /**
     * The four button-text keys are plain strings shown at each login entry point.
     */
    public static final String regBtn = "RegBtn";
    // 协议弹框相关的文案
    public static final String refuseProtocol = "RefuseProtocol";
    public static final String popProtocol1 = "PopProtocol1";
    public static final String popProtocol2 = "PopProtocol2";
    // 一键登录开关
    public static final String closeGateway = "close-gateway";
    // 配置刷新间隔
    public static final String configRefreshIntervalTime = "config-refresh-interval-time";
    // 预取号timeout
    public static final String gatewayTimeout = "gateway-timeout";

    // 登录协议弹框显示状态
    public static final String loginProtocolDialogStatus = "login-protocol-dialog-status";
    // 注册协议弹框显示状态
    public static final String registerProtocolDialogStatus = "register-protocol-dialog-status";
    // 协议弹框版本
    public static final String protocolDialogVersion = "protocol-dialog-version";

    // 生物识别开关
    public static final String biometricStatus = "biometric-status";

    // 是否提前预取号
    public static final String prefetchPhoneNum = "prefetch-phone-num";

}
