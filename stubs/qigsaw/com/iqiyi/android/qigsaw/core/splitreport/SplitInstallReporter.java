// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitInstallReporter: told how each install of
// splits ended (the long is the time it took, in ms).
package com.iqiyi.android.qigsaw.core.splitreport;

import java.util.List;

public interface SplitInstallReporter {

    void onStartInstallOK(List<SplitBriefInfo> installedSplits, long cost);

    void onStartInstallFailed(List<SplitBriefInfo> installedSplits, SplitInstallError error, long cost);

    void onDeferredInstallOK(List<SplitBriefInfo> installedSplits, long cost);

    void onDeferredInstallFailed(List<SplitBriefInfo> installedSplits, List<SplitInstallError> errors, long cost);
}
