/*
 * Builds passport requests. Each public method collects parameters, picks a path under
 * LoginConfig.passportDomain and a parser, and returns an unsent WuBaRequest for the caller to
 * execute or enqueue; fetch alone sends at once. Every request carries the extra parameters,
 * source and did; bind, unbind, user-info and auth-code upload requests also carry the stored PPU
 * ticket as a cookie. The one piece of shared state maps a mobile number to its SMS token: a
 * successful code request fills it, and phone login, register and reset read it when they are
 * built, so the code request must finish first.
 */
package com.dortefen.loginsdk.network;

import android.text.TextUtils;

import com.dortefen.loginsdk.device.DeviceIdStore;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.SliderCodeReqBean;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.uc.RsaCryptService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 通行证接口：每个方法建好一个请求（路径相对LoginConfig.passportDomain），由调用方execute/enqueue发出。
 * 每个请求都带source（业务线）、did（设备ID）与LoginClient.setReqExtendParams给的参数；需要登录态的请求带PPU票据。
 * 第一版代码没有给出接口路径，这里的路径（config、mobile/getcode、login/*、bind/*、register/mobile、
 * resetpwd/mobile、userinfo、unbind/third、wxauth/upload）是设定值，对接真实服务端时按其修改
 */
public final class ConfigFetcher {

    /**
     * Parses the envelope as a plain PassportCommonBean; a body that is not JSON throws and
     * reaches onError.
     */
    private static final WuBaRequest.Parser<PassportCommonBean> COMMON_PARSER = new WuBaRequest.Parser<PassportCommonBean>() {
        @Override
        public PassportCommonBean parse(String body) throws Exception {
            return new PassportCommonBean().decode(new JSONObject(body));
        }
    };

    private static final WuBaRequest.Parser<LoginBasicInfoBean> USER_INFO_PARSER = new WuBaRequest.Parser<LoginBasicInfoBean>() {
        @Override
        public LoginBasicInfoBean parse(String body) throws Exception {
            // The cast holds because decode returns this, which is the new LoginBasicInfoBean.
            return (LoginBasicInfoBean) new LoginBasicInfoBean().decode(new JSONObject(body));
        }
    };

    /**
     * Passes the body through unchanged, for callers that parse it themselves.
     */
    private static final WuBaRequest.Parser<String> TEXT_PARSER = new WuBaRequest.Parser<String>() {
        @Override
        public String parse(String body) {
            return body;
        }
    };

    /** 手机号 -> 发送验证码时服务端给的令牌，登录时回传 */
    private static final Map<String, String> PHONE_TOKENS = new HashMap<>();

    private ConfigFetcher() {
    }

    /**
     * Builds one request's parameters in three layers, each overriding the one before on equal
     * keys: the extra parameters, then source and did, then the given key/value pairs. A pair with
     * a null value is skipped and a trailing unpaired key is ignored, e.g. ("mobile", "m1",
     * "tokencode", null, "x") adds only mobile.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Copies under the map's own monitor; later edits to the shared map do not reach this
        // request.
        synchronized (LoginConfig.reqExtendParams) {
            params.putAll(LoginConfig.reqExtendParams);
        }
        // A null productId is sent as an empty source rather than dropped.
        params.put("source", LoginConfig.productId == null ? "" : LoginConfig.productId);
        params.put("did", DeviceIdStore.getDeviceId());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * Reads the PPU ticket for the current biz path when the request is built; with no stored
     * ticket the map is empty and the request goes without a cookie.
     */
    private static Map<String, String> ppuHeader() {
        Map<String, String> headers = new HashMap<>();
        String ppu = MultiTicketsManager.getInstance().getTicket(LoginConfig.ticketBizPath, "PPU");
        if (!TextUtils.isEmpty(ppu)) {
            headers.put("Cookie", "PPU=" + ppu);
        }
        return headers;
    }

    private static <T> WuBaRequest<T> post(String path, Map<String, String> params, boolean withPPU, WuBaRequest.Parser<T> parser, FetchCallback<T> callback) {
        return new WuBaRequest<>("POST", LoginConfig.passportDomain + path, params,
                withPPU ? ppuHeader() : new HashMap<String, String>(), parser, callback);
    }

    /**
     * Shorthand for a POST without the PPU cookie, parsed by the common parser.
     */
    private static WuBaRequest<PassportCommonBean> post(String path, Map<String, String> params, FetchCallback<PassportCommonBean> callback) {
        return post(path, params, false, COMMON_PARSER, callback);
    }

    private static void addSlider(Map<String, String> params, SliderCodeReqBean slider) {
        if (slider != null) {
            slider.addTo(params);
        }
    }

    /** 拉取App覆盖配置（原样交给ConfigParser）；请求立即发出 */
    public static void fetch(FetchCallback<String> callback) {
        // Unlike the other methods, this sends at once and returns nothing, so it cannot be
        // cancelled; the body reaches the callback unparsed.
        new WuBaRequest<>("GET", LoginConfig.passportDomain + "config", params(), new HashMap<String, String>(), TEXT_PARSER, callback).enqueue();
    }

    /**
     * 发送登录短信验证码；成功时结果中的tokencode记下，供同一手机号登录时回传
     */
    public static WuBaRequest<PassportCommonBean> requestPhoneCode(final String mobile, final FetchCallback<PassportCommonBean> callback) {
        // Wraps the caller's callback so the token is stored before the caller sees the result;
        // this happens only once the returned request is sent.
        return post("mobile/getcode", params("mobile", mobile), new FetchCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean result) {
                // A failed result, or one without a token, leaves any earlier token for this
                // number in place.
                if (result.isSucc() && !TextUtils.isEmpty(result.getTokenCode())) {
                    rememberPhoneToken(mobile, result.getTokenCode());
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Public, so a token obtained elsewhere can be stored; a later call for the same number
     * replaces it.
     */
    public static void rememberPhoneToken(String mobile, String token) {
        synchronized (PHONE_TOKENS) {
            PHONE_TOKENS.put(mobile, token);
        }
    }

    private static String phoneToken(String mobile) {
        synchronized (PHONE_TOKENS) {
            return PHONE_TOKENS.get(mobile);
        }
    }

    public static WuBaRequest<PassportCommonBean> phoneLogin(String mobile, String captcha, String scenesType, String fid, String ppu, SliderCodeReqBean slider, FetchCallback<PassportCommonBean> callback) {
        // tokencode comes from the last successful code request for this number and is left out
        // when there is none.
        Map<String, String> params = params("mobile", mobile, "mobilecode", captcha, "tokencode", phoneToken(mobile),
                "scenes", scenesType, "fid", fid, "ppu", ppu);
        addSlider(params, slider);
        return post("login/mobile", params, callback);
    }

    /**
     * 账号密码登录：密码由RsaCryptService加密后提交；加密不可用时不发出明文，请求以错误结束
     */
    public static WuBaRequest<PassportCommonBean> wubaLogin(String username, String password, boolean isMd5, String captcha, String token, SliderCodeReqBean slider, FetchCallback<PassportCommonBean> callback) {
        // Encryption runs before the check below; an empty result returns a request that reports
        // IllegalStateException to onError when sent, and no request with the password is made.
        // isMd5 is sent as the text "true" or "false".
        String encrypted = RsaCryptService.encryptString(password);
        Map<String, String> params = params("username", username, "password", encrypted, "ismd5", String.valueOf(isMd5),
                "validatecode", captcha, "vcodekey", token);
        addSlider(params, slider);
        if (TextUtils.isEmpty(encrypted)) {
            return WuBaRequest.failed(new IllegalStateException("密码加密不可用"), callback);
        }
        return post("login/pwd", params, callback);
    }

    public static WuBaRequest<PassportCommonBean> biometricLogin(String username, int guideType, FetchCallback<PassportCommonBean> callback) {
        return post("login/biometric", params("username", username, "guidetype", String.valueOf(guideType)), callback);
    }

    public static WuBaRequest<PassportCommonBean> gatewayLogin(String token, String phoneNum, String sign, String extra, String userIp, int timeout, SliderCodeReqBean slider, FetchCallback<PassportCommonBean> callback) {
        Map<String, String> params = params("token", token, "mobile", phoneNum, "sign", sign, "extra", extra,
                "userip", userIp, "timeout", String.valueOf(timeout));
        addSlider(params, slider);
        return post("login/gateway", params, callback);
    }

    /** 新浪微博登录（loginOrBind为"login"）或绑定 */
    public static WuBaRequest<PassportCommonBean> thirdLogin(String loginOrBind, String token, String callbackStr, String bindName, String bindPwd, FetchCallback<PassportCommonBean> callback) {
        // Only "bind", in any letter case, picks the bind path and attaches PPU; any other value,
        // null included, logs in, e.g. "BIND" posts to "bind/sina" and "login" to "login/sina".
        boolean bind = "bind".equalsIgnoreCase(loginOrBind);
        return post((bind ? "bind/" : "login/") + "sina", params("token", token, "callback", callbackStr,
                "bindname", bindName, "bindpwd", bindPwd), bind, COMMON_PARSER, callback);
    }

    public static WuBaRequest<PassportCommonBean> qqLogin(String loginOrBind, String token, String fid, FetchCallback<PassportCommonBean> callback) {
        boolean bind = "bind".equalsIgnoreCase(loginOrBind);
        // Same routing as thirdLogin: binding posts to "bind/qq" with the PPU cookie, anything
        // else to "login/qq" without it.
        return post((bind ? "bind/" : "login/") + "qq", params("token", token, "fid", fid), bind, COMMON_PARSER, callback);
    }

    public static WuBaRequest<PassportCommonBean> wxLogin(String authCode, FetchCallback<PassportCommonBean> callback) {
        return post("login/weixin", params("code", authCode), callback);
    }

    public static WuBaRequest<PassportCommonBean> wxBind(int registerQuick, String authCode, FetchCallback<PassportCommonBean> callback) {
        // Binding acts on the current account, so the PPU cookie is attached.
        return post("bind/weixin", params("code", authCode, "registerquick", String.valueOf(registerQuick)), true, COMMON_PARSER, callback);
    }

    public static WuBaRequest<PassportCommonBean> accountAccessLogin(String wubaId, String ticket, String authType, FetchCallback<PassportCommonBean> callback) {
        return post("login/access", params("wubaid", wubaId, "ticket", ticket, "authtype", authType), callback);
    }

    public static WuBaRequest<PassportCommonBean> phoneRegister(String name, String password, String nickName, String city, String mobile, String smsCode, String channelSource, SliderCodeReqBean slider, FetchCallback<PassportCommonBean> callback) {
        Map<String, String> params = params("username", name, "password", RsaCryptService.encryptString(password),
                "nickname", nickName, "city", city, "mobile", mobile, "mobilecode", smsCode, "channel", channelSource);
        // Put directly rather than through params, so a number with no stored token still sends
        // tokencode, posted as "" because null form values become empty strings.
        if (mobile != null) {
            params.put("tokencode", phoneToken(mobile));
        }
        addSlider(params, slider);
        return post("register/mobile", params, callback);
    }

    public static WuBaRequest<PassportCommonBean> phoneResetPwd(String mobile, String captcha, String capSwitchPwd, String pwd, String fid, String ppu, SliderCodeReqBean slider, FetchCallback<PassportCommonBean> callback) {
        // The SMS token and the encrypted new password are both fixed when the request is built,
        // not when it is sent.
        Map<String, String> params = params("mobile", mobile, "mobilecode", captcha, "tokencode", phoneToken(mobile),
                "capswitch", capSwitchPwd, "password", RsaCryptService.encryptString(pwd), "fid", fid, "ppu", ppu);
        addSlider(params, slider);
        return post("resetpwd/mobile", params, callback);
    }

    public static WuBaRequest<LoginBasicInfoBean> getUserInfo(FetchCallback<LoginBasicInfoBean> callback) {
        // GET with the parameters in the query string and the PPU cookie; the body is parsed as
        // LoginBasicInfoBean.
        return new WuBaRequest<>("GET", LoginConfig.passportDomain + "userinfo", params(), ppuHeader(), USER_INFO_PARSER, callback);
    }

    public static WuBaRequest<PassportCommonBean> unbindThird(String thirdType, FetchCallback<PassportCommonBean> callback) {
        // thirdType is sent as the "type" form field, with the PPU cookie.
        return post("unbind/third", params("type", thirdType), true, COMMON_PARSER, callback);
    }

    public static WuBaRequest<PassportCommonBean> uploadWxAuthCode(String code, FetchCallback<PassportCommonBean> callback) {
        return post("wxauth/upload", params("code", code), true, COMMON_PARSER, callback);
    }
}
