/*
 * Stand-in for Tencent Soter (com.tencent.soter.core.biometric.SoterBiometricCanceller), which no registry serves. The device has no Soter-capable
 * keystore here: a canceller only records that it was cancelled.
 */
package com.tencent.soter.core.biometric;

public class SoterBiometricCanceller {
    private volatile boolean canceled;

    public boolean asyncCancelBiometricAuthentication() {
        boolean wasCanceled = canceled;
        canceled = true;
        return !wasCanceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
