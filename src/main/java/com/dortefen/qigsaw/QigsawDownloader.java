/*
 * Adapts the Qigsaw split downloader to GroupTaskDownloader. A start call filters out requests
 * served from assets or native sources, downloads the rest in parallel under temporary file names,
 * and relays the group's progress, start, cancel and error events to the caller's
 * DownloadCallback. On completion the temporary files are renamed to their final names before
 * success is reported. Each start call overwrites the fields holding the session id, path arrays
 * and callback, so the event methods act on the most recent request set.
 */
package com.dortefen.qigsaw;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.qigsaw.ext.downloader.GroupTaskDownloadCallBack;
import com.iqiyi.qigsaw.ext.downloader.GroupTaskDownloader;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.SubscriberAdapter;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class QigsawDownloader implements Downloader, GroupTaskDownloadCallBack {

    private static final int LOW_PRIORITY = 0;//低优先级

    private static final int HIGH_PRIORITY = 10;//高优先级

    private final GroupTaskDownloader groupTaskDownloader;
    /**
     * Set by each start call; the event methods dereference it, so they rely on a start call
     * having run first.
     */
    private DownloadCallback downloadCallback;
    private int sessionId;
    private String[] parentPaths;
    private String[] fileNames;
    private String[] urls;

    public QigsawDownloader() {
        groupTaskDownloader = new GroupTaskDownloader();
    }

    @Override  //立即下载
    public void startDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback) {
        this.sessionId = sessionId;
        // Arrays are sized to all requests and trimmed to the kept ones after the loop, since i
        // only advances for kept ones.
        this.urls = new String[requests.size()];
        this.parentPaths = new String[requests.size()];
        this.fileNames = new String[requests.size()];

        this.downloadCallback = callback;
        // Registering this object routes the group downloader's events to the methods below.
        groupTaskDownloader.setExternalListenerCallBack(this);
        int size = requests.size();
        int i = 0;
        for (DownloadRequest request : requests) {
            if (i == size) {
                break;
            }
            if (request.getUrl().startsWith("assets://") || request.getUrl().startsWith("native://")) {
                continue;
            }
            parentPaths[i] = request.getFileDir();
            fileNames[i] = QigsawFilesManager.getTmpFileName(request.getFileName());
            urls[i] = request.getUrl();
            i++;
        }
        this.urls = Arrays.copyOf(urls, i);
        this.parentPaths = Arrays.copyOf(parentPaths, i);
        this.fileNames = Arrays.copyOf(fileNames, i);

        // When every request was skipped the arrays are empty, so completion is reported
        // without starting a download.
        if(urls.length == 0 || urls[0] == null){
            callback.onCompleted();
            return;
        }

        // HIGH_PRIORITY (10) marks this as the immediate download, versus LOW_PRIORITY (0) on the
        // deferred path.
        groupTaskDownloader.startParallelDownload(sessionId, parentPaths, urls, fileNames, HIGH_PRIORITY);
    }

    @Override //优先级低，在后台缓慢下载
    public void deferredDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback,
                                 boolean deferredDownloadOnlyWhenUsingWifiData) {
        this.sessionId = sessionId;
        this.urls = new String[requests.size()];
        this.parentPaths = new String[requests.size()];
        this.fileNames = new String[requests.size()];

        this.downloadCallback = callback;
        groupTaskDownloader.setExternalListenerCallBack(this);
        int size = requests.size();
        int i = 0;
        for (DownloadRequest request : requests) {
            if (i == size) {
                break;
            }
            if (request.getUrl().startsWith("assets") || request.getUrl().startsWith("native://")) {
                continue;
            }
            parentPaths[i] = request.getFileDir();
            fileNames[i] = QigsawFilesManager.getTmpFileName(request.getFileName());
            urls[i] = request.getUrl();
            i++;
        }
        this.urls = Arrays.copyOf(urls, i);
        this.parentPaths = Arrays.copyOf(parentPaths, i);
        this.fileNames = Arrays.copyOf(fileNames, i);

        if(urls.length == 0 || urls[0] == null){
            callback.onCompleted();
            return;
        }

        // Runs at LOW_PRIORITY with the same filtering and completion shortcut as startDownload.
        groupTaskDownloader.startParallelDownload(sessionId, parentPaths, urls, fileNames, LOW_PRIORITY);
    }

    @Override
    public boolean cancelDownloadSync(int sessionId) {
        // Suspends the session and deletes its files, then reports failure while
        // runningParallelCount() is above zero; that count is queried without a session id.
        groupTaskDownloader.suspendQueueDownload(sessionId);
        groupTaskDownloader.deleteQueueDownloadFile(sessionId);
        if (groupTaskDownloader.runningParallelCount() > 0) {
            LOGGER.e("QigsawManager", "cancelDownloadSync: cancel failed....");
            return false;
        }

        return true;
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        return 10 * 1024 * 1024;
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        return true;
    }


    @Override
    public void onProgress(long currentLength) {
        downloadCallback.onProgress(currentLength);
        LOGGER.d("QigsawManager", "onProgress: " + currentLength + "B");
    }

    @Override
    public void onStarted() {
        downloadCallback.onStart();
        LOGGER.d("QigsawManager", "onStarted");
    }

    @Override
    public void onCompleted() {

        // The renaming runs on an io thread and the callback is delivered on the main thread, so
        // success is reported only after the files carry their final names.
        Observable<Boolean> observable = QigsawFilesManager.convertTmpToOfficial(parentPaths, fileNames);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed rename deletes the session's files and reports the fixed code
                        // -100 rather than a downloader code.
                        groupTaskDownloader.deleteQueueDownloadFile(sessionId);
                        downloadCallback.onError(-100);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        downloadCallback.onCompleted();
                        LOGGER.d("QigsawManager", "onCompleted");
                    }
                });
    }

    @Override
    public void onCanceled() {
        downloadCallback.onCanceled();
        LOGGER.d("QigsawManager", "onCanceled");
    }

    @Override
    public void onError(int errorCode) {
        // Partial files are deleted before the error is passed on.
        groupTaskDownloader.deleteQueueDownloadFile(sessionId);
        downloadCallback.onError(errorCode);
        LOGGER.d("QigsawManager", "onError" + errorCode);
    }
}
