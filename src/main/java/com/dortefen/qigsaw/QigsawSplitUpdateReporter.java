/*
 * Receives Qigsaw split-info update results and only logs them at info level under the
 * "QigsawManager" tag. A success logs the old and new split-info versions with the updated split
 * names; a failure logs the two versions with the error code.
 */
package com.dortefen.qigsaw;

import com.iqiyi.android.qigsaw.core.splitreport.SplitUpdateReporter;
import com.dortefen.commons.log.LOGGER;

import java.util.List;

/**
 * function : 插件信息更新结果 回调
 */
public final class QigsawSplitUpdateReporter implements SplitUpdateReporter {

    @Override
    public void onUpdateOK(String oldSplitInfoVersion, String newSplitInfoVersion, List<String> updateSplits) {
        // The list is printed through its toString, for example "[a, b]", or "null" when no list
        // is given.
        LOGGER.i("QigsawManager", "QigsawSplitUpdateReporter onUpdateOK " + oldSplitInfoVersion + " -> "
                + newSplitInfoVersion + " " + updateSplits);
    }

    @Override
    public void onUpdateFailed(String oldSplitInfoVersion, String newSplitInfoVersion, int errorCode) {
        LOGGER.i("QigsawManager", "QigsawSplitUpdateReporter onUpdateFailed " + oldSplitInfoVersion + " -> "
                + newSplitInfoVersion + " code=" + errorCode);
    }
}
