// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback: how the host's Downloader
// reports a session's download back to the installer.
package com.iqiyi.android.qigsaw.core.splitdownload;

public interface DownloadCallback {

    void onStart();

    void onProgress(long currentLength);

    void onCompleted();

    void onCanceled();

    void onError(int errorCode);
}
