/*
 * Stand-in for Tencent Soter (com.tencent.soter.core.SoterCore), which no registry serves. The device has no Soter-capable
 * keystore here: no biometric is available to Soter, no key exists and none is valid.
 */
package com.tencent.soter.core;

import android.content.Context;

public final class SoterCore {
    private SoterCore() {
    }

    public static boolean isNativeSupportSoter() {
        return false;
    }

    public static boolean isSupportBiometric(Context context, int biometricType) {
        return false;
    }

    public static boolean isSystemHasBiometric(Context context, int biometricType) {
        return false;
    }

    public static boolean isCurrentBiometricFrozen(Context context, int biometricType) {
        return false;
    }

    public static boolean hasAppGlobalSecureKey() {
        return false;
    }

    public static boolean isAppGlobalSecureKeyValid() {
        return false;
    }

    public static boolean hasAuthKey(String authKeyName) {
        return false;
    }

    public static boolean isAuthKeyValid(String authKeyName, boolean autoDelIfNotValid) {
        return false;
    }
}
