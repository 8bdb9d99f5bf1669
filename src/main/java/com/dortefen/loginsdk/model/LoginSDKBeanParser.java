/*
 * Maps an internal result onto a LoginSDKBean.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

/**
 * 把内部结果转换为回调给业务方的LoginSDKBean
 */
public final class LoginSDKBeanParser {
    private LoginSDKBeanParser() {
    }

    public static LoginSDKBean getLoginSDKBean(PassportCommonBean bean, Request request) {
        if (bean == null) {
            // A missing result becomes code -1 with an empty message, the same code an undecoded
            // PassportCommonBean starts with.
            return new LoginSDKBean(-1, "", request);
        }
        return new LoginSDKBean(bean.getCode(), bean.getMsg(), request);
    }
}
