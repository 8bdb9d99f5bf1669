// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitLoadReporter: told how loading the installed
// splits into a process ended (process name, splits, errors, time in ms).
package com.iqiyi.android.qigsaw.core.splitreport;

import java.util.List;

public interface SplitLoadReporter {

    void onLoadOK(String processName, List<SplitBriefInfo> loadedSplits, long cost);

    void onLoadFailed(String processName, List<SplitBriefInfo> loadedSplits, List<SplitLoadError> errors, long cost);
}
