/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback), which no registry serves. The device has no Soter-capable
 * keystore here: the authentication state callback the host implements.
 */
package com.tencent.soter.wrapper.wrap_biometric;

public interface SoterBiometricStateCallback {
    void onStartAuthentication();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(int errorCode, CharSequence errorString);
}
