/*
 * Holds SDK-wide settings as mutable statics that other classes read directly, with no locking
 * except on reqExtendParams, which request building copies under its own monitor. passportDomain
 * is joined to request paths by plain string concatenation. ticketBizPaths takes ticketBizPath's
 * initial value once, so assigning ticketBizPath later does not change the array.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;

import com.dortefen.loginsdk.external.ILoginAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录SDK内部配置：LoginSdk.register时写入，内部各模块读取
 */
public final class LoginConfig {

    /** 宿主Application的context，register之前为null */
    public static Context appContext;

    /** 登录是否依赖个人信息：为true时登录成功后先拉取用户信息再回调 */
    public static boolean needUserInfo;

    /** 业务线标识，随每个请求上报 */
    public static String productId = "";

    /** 日志级别，大于0时输出调试日志 */
    public static int logLevel;

    /**
     * 通行证接口的根地址（以"/"结尾）。宿主在register时按其服务端设置（WubaSettingCommon.HTTP_API_DOMAIN）给出，
     * 测试或本机运行可指向其它服务
     */
    public static String passportDomain = "";

    /** 读取PPU时所用的票据业务路径 */
    public static String ticketBizPath = ".58.com";

    /** 登录后随用户信息下发的全部票据业务路径 */
    public static String[] ticketBizPaths = new String[]{ticketBizPath};

    /** 宿主的行为日志，未注入时为null */
    public static ILoginAction loginAction;

    /** 附加到每个请求上的参数（LoginClient.setReqExtendParams） */
    public static final Map<String, String> reqExtendParams = new HashMap<>();

    private LoginConfig() {
    }
}
