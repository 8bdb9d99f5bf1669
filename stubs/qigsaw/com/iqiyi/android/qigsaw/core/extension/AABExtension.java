// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.extension.AABExtension: which splits the app knows and which
// split an activity class belongs to, read from the current split info (none before a split-info file is taken).
package com.iqiyi.android.qigsaw.core.extension;

import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import java.util.Collections;
import java.util.Set;

public final class AABExtension {

    private static final AABExtension INSTANCE = new AABExtension();

    private AABExtension() {
    }

    public static AABExtension getInstance() {
        return INSTANCE;
    }

    public Set<String> getSplitNames() {
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        return manager == null ? Collections.<String>emptySet() : manager.getSplitNames();
    }

    public String getSplitNameForActivityName(String activityClassName) {
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        return manager == null ? null : manager.getSplitNameForActivity(activityClassName);
    }
}
