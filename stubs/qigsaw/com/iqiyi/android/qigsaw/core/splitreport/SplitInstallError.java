// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitInstallError: a split that failed to
// install, with the error code and its cause.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitInstallError extends SplitBriefInfo {

    public final int errorCode;

    public final Throwable cause;

    public SplitInstallError(String splitName, String version, int errorCode, Throwable cause) {
        super(splitName, version);
        this.errorCode = errorCode;
        this.cause = cause;
    }
}
