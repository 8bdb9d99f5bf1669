/*
 * Contract the host implements to fetch QQ auth info and hand it to a callback.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

/**
 * QQ授权：宿主通过 LoginSdk.LoginConfig.injectQQAuth 注入实现
 */
public interface IQQAuth {

    void getAuthInfo(IQQAuthCallback callback);
}
