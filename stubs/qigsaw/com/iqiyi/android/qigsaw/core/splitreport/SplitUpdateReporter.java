// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitUpdateReporter: told whether
// Qigsaw.updateSplits took a new split-info version.
package com.iqiyi.android.qigsaw.core.splitreport;

import java.util.List;

public interface SplitUpdateReporter {

    void onUpdateOK(String oldSplitInfoVersion, String newSplitInfoVersion, List<String> updateSplits);

    void onUpdateFailed(String oldSplitInfoVersion, String newSplitInfoVersion, int errorCode);
}
