// Stand-in for the WOS upload SDK's manager (not served by any registry). It uploads nothing
// itself: it keeps the global API host and the log switch that the app sets, for code that asks.
package com.dortefen.wos;

import android.content.Context;

public class WUploadManager {
    private static final WUploadManager INSTANCE = new WUploadManager();
    private static volatile boolean sOpenLog;
    private static volatile String sGlobalApiHost;
    private volatile Context mContext;
    private volatile boolean mMainProcess;

    public static WUploadManager get() {
        return INSTANCE;
    }

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static void setGlobalApiHost(String host) {
        sGlobalApiHost = host;
    }

    public void init(Context context, boolean mainProcess) {
        mContext = context.getApplicationContext();
        mMainProcess = mainProcess;
    }
}
