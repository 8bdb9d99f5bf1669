// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitUninstallReporter: the host hands one in
// through SplitConfiguration; this stand-in never uninstalls a split, so it is never called.
package com.iqiyi.android.qigsaw.core.splitreport;

public interface SplitUninstallReporter {
}
