package com.dortefen.loginsdk.thirdapi.wxauth;

/**
 * 微信授权：宿主通过 LoginSdk.LoginConfig.injectWxAuth 注入实现
 */
public interface IWXAuth {

    void auth(String loginOrBind, Callback callback);

    interface Callback {
        /**
         * @param resultCode 0 表示授权成功
         * @param code       微信返回的授权 code
         * @param requestTag 发起授权时的标记
         */
        void onResult(int resultCode, String code, String requestTag);
    }
}
