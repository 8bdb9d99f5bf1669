/*
 * Logs Soter authentication events and reports each terminal one, whether success, cancel or
 * error, to the business listener as a single result code; help messages are only logged.
 */
package com.dortefen.loginsdk.bioauth;

import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioAuthStateListener;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;

/**
 * 生物认证过程的状态交给业务方：认证结束（成功0、取消1020、出错为其错误码）时回调onFinished
 */
class BiometricStateListener implements SoterBiometricStateCallback {
    private static final String TAG = "BioAuth#StateListener";
    private final IBioAuthStateListener listener;

    BiometricStateListener(IBioAuthStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartAuthentication() {
        SLog.d(TAG, "onStartAuthentication");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        SLog.d(TAG, "onAuthenticationHelp " + helpCode + " " + helpString);
    }

    @Override
    public void onAuthenticationSucceed() {
        finish(0);
    }

    @Override
    public void onAuthenticationFailed() {
        // A failed attempt only logs; the listener hears nothing until success, cancel or error.
        SLog.d(TAG, "onAuthenticationFailed");
    }

    @Override
    public void onAuthenticationCancelled() {
        finish(1020);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
        SLog.d(TAG, "onAuthenticationError " + errorCode + " " + errorString);
        // Soter's error code goes to the listener unchanged.
        finish(errorCode);
    }

    private void finish(int code) {
        // A null listener is allowed; events then only reach the log.
        if (listener != null) {
            listener.onFinished(code);
        }
    }
}
