/*
 * Declares one completion method per login SDK operation, each with a success flag and a message.
 * Only the login, PPU check, user info and business function results carry a LoginSDKBean, and the
 * first three mark it nullable. The SMS code result also gives the code type and a token.
 */
package com.dortefen.loginsdk.external;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 登录SDK回调：每个请求的结果由LoginClient分发给已注册的回调
 */
public interface LoginCallback {

    void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean bean);

    void onCheckPPUFinished(boolean success, String msg, @Nullable LoginSDKBean bean);

    void onFetchUserInfoFinished(boolean success, String msg, @Nullable LoginSDKBean bean);

    void onBizFunctionFinished(boolean success, String msg, LoginSDKBean bean);

    void onLogoutFinished(boolean success, String msg);

    void onOffAccountFinished(boolean success, String msg);

    void onBindPhoneFinished(boolean success, String msg);

    void onUnBindPhoneFinished(boolean success, String msg);

    void onSocialAccountBound(boolean success, String msg);

    void onUnbindThird(boolean success, String msg);

    void onResetPasswordFinished(boolean success, String msg);

    void onWebSetPasswordFinished(boolean success, String msg);

    void onQQAuthCallback(boolean success, String msg);

    void onWXAuthUploaded(boolean success, String msg);

    void onFaceUploaded(boolean success, String msg);

    void onFingerVerify(boolean success, String msg);

    void onFingerCancelVerify(boolean success, String msg);

    /**
     * JumpFunctionActivity stores this token and passes it to its phone login request.
     */
    void onSMSCodeSendFinished(boolean success, String msg, int type, String token);
}
