/*
 * Callback for the end of a third-party login or binding flow.
 */
package com.dortefen.loginsdk.thirdapi;

/**
 * 第三方登录/绑定流程结束时的回调
 */
public interface IThirdLoginCallback {
    void onFinish(boolean finished, String msg);
}
