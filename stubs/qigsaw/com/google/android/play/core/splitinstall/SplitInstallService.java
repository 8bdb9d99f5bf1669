// Part of the stand-in for Qigsaw's copy of Play Core: the SplitInstallManager that SplitInstallManagerFactory gives.
// A request for a module the current split info does not list fails with -2 (module unavailable); for a listed one
// it opens a session, fetches the split's apk through the host's Downloader (handed to Qigsaw.install), records it
// as installed once the file is there, and reports each state to the registered listeners on the main thread.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.SplitConfiguration;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallError;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class SplitInstallService implements SplitInstallManager {

    static final int STATUS_PENDING = 1;
    static final int STATUS_DOWNLOADING = 2;
    static final int STATUS_DOWNLOADED = 3;
    static final int STATUS_INSTALLING = 4;
    static final int STATUS_INSTALLED = 5;
    static final int STATUS_FAILED = 6;
    static final int STATUS_CANCELED = 7;

    static final int ERROR_ACTIVE_SESSIONS_LIMIT_EXCEEDED = -1;
    static final int ERROR_MODULE_UNAVAILABLE = -2;
    static final int ERROR_INVALID_REQUEST = -3;
    static final int ERROR_SESSION_NOT_FOUND = -4;
    static final int ERROR_INTERNAL_ERROR = -100;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, SplitInstallSessionState> sessions = new LinkedHashMap<>();
    private int nextSessionId = 1;

    SplitInstallService(Context context) {
        this.context = context;
    }

    private SplitInfoManager splitInfo() {
        return SplitInfoManagerService.install(context);
    }

    @Override
    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Set<String> getInstalledModules() {
        return new LinkedHashSet<>(splitInfo().getInstalledSplits().keySet());
    }

    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        long start = System.currentTimeMillis();
        List<String> modules = request.getModuleNames();
        SplitInfoManager manager = splitInfo();
        if (modules.isEmpty()) {
            return fail(modules, ERROR_INVALID_REQUEST, start);
        }
        for (String module : modules) {
            if (manager.getSplitInfo(module) == null) {
                return fail(Collections.singletonList(module), ERROR_MODULE_UNAVAILABLE, start);
            }
        }
        Map<String, String> installed = manager.getInstalledSplits();
        List<DownloadRequest> requests = new ArrayList<>();
        long total = 0;
        for (String module : modules) {
            if (installed.containsKey(module)) {
                continue;
            }
            SplitInfoManager.SplitInfo info = manager.getSplitInfo(module);
            File dir = manager.getSplitDir(module);
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
            requests.add(new DownloadRequest(info.url, dir.getAbsolutePath(), module + ".apk", module, info.size));
            total += info.size;
        }
        if (requests.isEmpty()) {
            post(new SplitInstallSessionState(0, STATUS_INSTALLED, 0, 0, 0, modules));
            return Task.forResult(0);
        }
        final Downloader downloader = Qigsaw.getDownloader();
        if (downloader == null) {
            return fail(modules, ERROR_INTERNAL_ERROR, start);
        }
        final int sessionId;
        synchronized (sessions) {
            for (SplitInstallSessionState active : sessions.values()) {
                if (active.status() >= STATUS_PENDING && active.status() <= STATUS_INSTALLING
                        && !Collections.disjoint(active.moduleNames(), modules)) {
                    return fail(modules, ERROR_ACTIVE_SESSIONS_LIMIT_EXCEEDED, start);
                }
            }
            sessionId = nextSessionId++;
        }
        update(new SplitInstallSessionState(sessionId, STATUS_PENDING, 0, 0, total, modules));
        final List<DownloadRequest> toFetch = requests;
        final Session session = new Session(sessionId, modules, toFetch, total, start);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloader.startDownload(sessionId, toFetch, session);
            }
        });
        return Task.forResult(sessionId);
    }

    @Override
    public Task<Void> cancelInstall(int sessionId) {
        SplitInstallSessionState state;
        synchronized (sessions) {
            state = sessions.get(sessionId);
        }
        if (state == null) {
            return Task.forException(new SplitInstallException(ERROR_SESSION_NOT_FOUND));
        }
        if (state.status() != STATUS_PENDING && state.status() != STATUS_DOWNLOADING) {
            return Task.forException(new SplitInstallException(ERROR_INVALID_REQUEST));
        }
        Downloader downloader = Qigsaw.getDownloader();
        if (downloader == null || !downloader.cancelDownloadSync(sessionId)) {
            return Task.forException(new SplitInstallException(ERROR_INTERNAL_ERROR));
        }
        // The session goes straight to canceled (7) once the downloader stops it, unlike Play
        // Core, whose manager first reports canceling (9) before canceled.
        update(new SplitInstallSessionState(sessionId, STATUS_CANCELED, 0, state.bytesDownloaded(),
                state.totalBytesToDownload(), state.moduleNames()));
        return Task.forResult(null);
    }

    @Override
    public Task<List<SplitInstallSessionState>> getSessionStates() {
        synchronized (sessions) {
            return Task.<List<SplitInstallSessionState>>forResult(new ArrayList<>(sessions.values()));
        }
    }

    private Task<Integer> fail(List<String> modules, int errorCode, long start) {
        SplitInstallException e = new SplitInstallException(errorCode);
        SplitConfiguration configuration = Qigsaw.getConfiguration();
        if (configuration != null && configuration.installReporter != null) {
            String module = modules.isEmpty() ? null : modules.get(0);
            configuration.installReporter.onStartInstallFailed(new ArrayList<SplitBriefInfo>(),
                    new SplitInstallError(module, splitInfo().getCurrentSplitInfoVersion(), errorCode, e),
                    System.currentTimeMillis() - start);
        }
        return Task.forException(e);
    }

    private void update(SplitInstallSessionState state) {
        synchronized (sessions) {
            sessions.put(state.sessionId(), state);
        }
        post(state);
    }

    private void post(final SplitInstallSessionState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SplitInstallStateUpdatedListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            }
        });
    }

    /** Follows one session's download and installs its splits once the files are there. */
    private final class Session implements DownloadCallback {
        private final int id;
        private final List<String> modules;
        private final List<DownloadRequest> requests;
        private final long total;
        private final long start;

        Session(int id, List<String> modules, List<DownloadRequest> requests, long total, long start) {
            this.id = id;
            this.modules = modules;
            this.requests = requests;
            this.total = total;
            this.start = start;
        }

        @Override
        public void onStart() {
            update(new SplitInstallSessionState(id, STATUS_DOWNLOADING, 0, 0, total, modules));
        }

        @Override
        public void onProgress(long currentLength) {
            update(new SplitInstallSessionState(id, STATUS_DOWNLOADING, 0, currentLength, total, modules));
        }

        @Override
        public void onCompleted() {
            update(new SplitInstallSessionState(id, STATUS_DOWNLOADED, 0, total, total, modules));
            update(new SplitInstallSessionState(id, STATUS_INSTALLING, 0, total, total, modules));
            SplitInfoManager manager = splitInfo();
            String version = manager.getCurrentSplitInfoVersion();
            List<SplitBriefInfo> installed = new ArrayList<>();
            for (DownloadRequest request : requests) {
                File apk = new File(request.getFileDir(), request.getFileName());
                if (!apk.isFile()) {
                    report(installed, new SplitInstallError(request.getModuleName(), version, ERROR_INTERNAL_ERROR,
                            new IllegalStateException("missing " + apk)));
                    update(new SplitInstallSessionState(id, STATUS_FAILED, ERROR_INTERNAL_ERROR, total, total, modules));
                    return;
                }
                manager.markInstalled(request.getModuleName(), apk.getAbsolutePath());
                installed.add(new SplitBriefInfo(request.getModuleName(), version));
            }
            report(installed, null);
            update(new SplitInstallSessionState(id, STATUS_INSTALLED, 0, total, total, modules));
        }

        @Override
        public void onCanceled() {
            update(new SplitInstallSessionState(id, STATUS_CANCELED, 0, 0, total, modules));
        }

        @Override
        public void onError(int errorCode) {
            report(new ArrayList<SplitBriefInfo>(), new SplitInstallError(modules.get(0),
                    splitInfo().getCurrentSplitInfoVersion(), errorCode, null));
            update(new SplitInstallSessionState(id, STATUS_FAILED, errorCode, 0, total, modules));
        }

        private void report(List<SplitBriefInfo> installed, SplitInstallError error) {
            SplitConfiguration configuration = Qigsaw.getConfiguration();
            if (configuration == null || configuration.installReporter == null) {
                return;
            }
            long cost = System.currentTimeMillis() - start;
            if (error == null) {
                configuration.installReporter.onStartInstallOK(installed, cost);
            } else {
                configuration.installReporter.onStartInstallFailed(installed, error, cost);
            }
        }
    }
}
