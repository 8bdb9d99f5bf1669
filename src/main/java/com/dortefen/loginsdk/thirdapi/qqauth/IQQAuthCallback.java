/*
 * Receives a QQ auth attempt's result code, message and auth info bean.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

import com.dortefen.loginsdk.model.QQAuthInfoBean;

/**
 * QQ授权结果：errCode 0 成功，1 取消，其他为失败
 */
public interface IQQAuthCallback {

    void onAuthFinished(int errCode, String message, QQAuthInfoBean authInfoBean);
}
