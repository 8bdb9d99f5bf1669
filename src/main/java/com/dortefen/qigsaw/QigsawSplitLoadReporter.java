/*
 * Receives Qigsaw split-load results and logs a fixed info line under the QigsawManager tag for
 * success or failure; the string argument, the split lists, the load errors and the long argument
 * are not examined.
 */
package com.dortefen.qigsaw;

import androidx.annotation.NonNull;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadError;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadReporter;
import com.dortefen.commons.log.LOGGER;

import java.util.List;

public final class QigsawSplitLoadReporter implements SplitLoadReporter {
    @Override
    public void onLoadOK(String s, @NonNull List<SplitBriefInfo> list, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitLoadReporter onLoadOK");
    }

    @Override
    public void onLoadFailed(String s, @NonNull List<SplitBriefInfo> list, @NonNull List<SplitLoadError> list1, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitLoadReporter onLoadFailed");
    }
}
