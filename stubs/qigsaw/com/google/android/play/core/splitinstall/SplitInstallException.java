// Stand-in for Play Core's com.google.android.play.core.splitinstall.SplitInstallException (Qigsaw's copy): an
// install request that failed, with its error code (-1 active session, -2 module unavailable, -3 invalid request,
// -4 session not found, -100 internal error).
package com.google.android.play.core.splitinstall;

public class SplitInstallException extends RuntimeException {

    private final int errorCode;

    public SplitInstallException(int errorCode) {
        super("Split Install Error: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
