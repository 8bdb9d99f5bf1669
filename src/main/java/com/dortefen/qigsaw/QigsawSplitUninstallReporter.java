package com.dortefen.qigsaw;

import com.iqiyi.android.qigsaw.core.splitreport.SplitUninstallReporter;

/**
 * function : 插件卸载结果 回调
 */
public final class QigsawSplitUninstallReporter implements SplitUninstallReporter {
}
