// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitdownload.Downloader: the host app's downloader of split
// files, handed in through Qigsaw.install.
package com.iqiyi.android.qigsaw.core.splitdownload;

import java.util.List;

public interface Downloader {

    void startDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback);

    void deferredDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback,
                          boolean usingMobileDataPermitted);

    boolean cancelDownloadSync(int sessionId);

    long getDownloadSizeThresholdWhenUsingMobileData();

    boolean isDeferredDownloadOnlyWhenUsingWifiData();
}
