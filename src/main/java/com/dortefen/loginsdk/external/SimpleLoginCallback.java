/*
 * No-op LoginClient callback adapter: every method has an empty body. LoginClient invokes exactly
 * one of these methods per result, on the main thread, and catches exceptions per callback. A
 * subclass registered through LoginClient.register therefore reacts only to the results it
 * overrides, and the others pass silently.
 */
package com.dortefen.loginsdk.external;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * LoginCallback的空实现，调用方只重写关心的回调
 */
public class SimpleLoginCallback implements LoginCallback {

    @Override
    public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onCheckPPUFinished(boolean success, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onFetchUserInfoFinished(boolean success, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onBizFunctionFinished(boolean success, String msg, LoginSDKBean bean) {
    }

    @Override
    public void onLogoutFinished(boolean success, String msg) {
    }

    @Override
    public void onOffAccountFinished(boolean success, String msg) {
    }

    @Override
    public void onBindPhoneFinished(boolean success, String msg) {
    }

    @Override
    public void onUnBindPhoneFinished(boolean success, String msg) {
    }

    @Override
    public void onSocialAccountBound(boolean success, String msg) {
    }

    @Override
    public void onUnbindThird(boolean success, String msg) {
    }

    @Override
    public void onResetPasswordFinished(boolean success, String msg) {
    }

    @Override
    public void onWebSetPasswordFinished(boolean success, String msg) {
    }

    @Override
    public void onQQAuthCallback(boolean success, String msg) {
    }

    @Override
    public void onWXAuthUploaded(boolean success, String msg) {
    }

    @Override
    public void onFaceUploaded(boolean success, String msg) {
    }

    @Override
    public void onFingerVerify(boolean success, String msg) {
    }

    @Override
    public void onFingerCancelVerify(boolean success, String msg) {
    }

    @Override
    public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
    }
}
