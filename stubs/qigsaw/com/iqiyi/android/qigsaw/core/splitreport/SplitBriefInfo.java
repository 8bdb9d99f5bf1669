// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo: names a split (and the split-info
// version it comes from) in the reports and split-activity callbacks.
package com.iqiyi.android.qigsaw.core.splitreport;

public class SplitBriefInfo {

    public final String splitName;

    public final String version;

    public SplitBriefInfo(String splitName, String version) {
        this.splitName = splitName;
        this.version = version;
    }

    @Override
    public String toString() {
        return "{splitName=" + splitName + ", version=" + version + "}";
    }
}
