// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService: holds the
// process's SplitInfoManager, which Qigsaw.install creates (null before that).
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import android.content.Context;

public final class SplitInfoManagerService {

    private static volatile SplitInfoManager instance;

    private SplitInfoManagerService() {
    }

    public static SplitInfoManager install(Context context) {
        if (instance == null) {
            synchronized (SplitInfoManagerService.class) {
                if (instance == null) {
                    instance = new SplitInfoManager(context);
                }
            }
        }
        return instance;
    }

    public static SplitInfoManager getInstance() {
        return instance;
    }
}
