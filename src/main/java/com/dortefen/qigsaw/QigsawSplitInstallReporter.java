/*
 * Implements Qigsaw's split-install reporting callbacks. Each callback writes one info line under
 * the QigsawManager tag, one for each outcome: immediate install succeeded or failed, and deferred
 * install succeeded or failed. The split lists, the errors and the trailing long argument are
 * received but never logged, so the log shows only which callback fired.
 */
package com.dortefen.qigsaw;

import androidx.annotation.NonNull;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallError;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallReporter;
import com.dortefen.commons.log.LOGGER;

import java.util.List;

/**
 * function : 插件安装结果 回调
 */
public final class QigsawSplitInstallReporter implements SplitInstallReporter {

    /**
     * Logs the fixed message only; the list of installed splits is not inspected.
     */
    @Override
    public void onStartInstallOK(@NonNull List<SplitBriefInfo> list, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitInstallReporter onStartInstallOK");
    }

    @Override
    public void onStartInstallFailed(@NonNull List<SplitBriefInfo> list, @NonNull SplitInstallError splitInstallError, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitInstallReporter onStartInstallFailed");
    }

    @Override
    public void onDeferredInstallOK(@NonNull List<SplitBriefInfo> list, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitInstallReporter onDeferredInstallOK");
    }

    @Override
    public void onDeferredInstallFailed(@NonNull List<SplitBriefInfo> list, @NonNull List<SplitInstallError> list1, long l) {
        LOGGER.i("QigsawManager", "QigsawSplitInstallReporter onDeferredInstallFailed");
    }
}
