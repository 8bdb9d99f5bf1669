// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitLoadError: a split that failed to
// load, with the error code and its cause.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitLoadError extends SplitBriefInfo {

    public final int errorCode;

    public final Throwable cause;

    public SplitLoadError(String splitName, String version, int errorCode, Throwable cause) {
        super(splitName, version);
        this.errorCode = errorCode;
        this.cause = cause;
    }
}
