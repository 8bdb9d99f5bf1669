// Stand-in for Qigsaw's com.iqiyi.qigsaw.ext.downloader.GroupTaskDownloadCallBack: how a GroupTaskDownloader reports
// one group of downloads (bytes so far across the group, completion, cancel, error code).
package com.iqiyi.qigsaw.ext.downloader;

public interface GroupTaskDownloadCallBack {

    void onStarted();

    void onProgress(long currentLength);

    void onCompleted();

    void onCanceled();

    void onError(int errorCode);
}
