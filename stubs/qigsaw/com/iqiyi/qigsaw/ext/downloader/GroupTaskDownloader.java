// Stand-in for Qigsaw's com.iqiyi.qigsaw.ext.downloader.GroupTaskDownloader: downloads a group of files (one
// thread per file) over HTTP into the given directories, and reports the group to its callback: started, bytes so
// far, completed once every file is there, the HTTP status (or -1 for an I/O failure) on the first error, or
// canceled when the group is suspended.
package com.iqiyi.qigsaw.ext.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GroupTaskDownloader {

    /** Error code for a download that failed without an HTTP status. */
    public static final int ERROR_IO = -1;

    private volatile GroupTaskDownloadCallBack callBack;
    private final Map<Integer, Group> groups = new HashMap<>();
    private final AtomicInteger running = new AtomicInteger();

    public GroupTaskDownloader() {
    }

    public void setExternalListenerCallBack(GroupTaskDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts one download per non-null url; priority 0 runs them at the lowest thread priority. */
    public void startParallelDownload(int groupId, String[] parentPaths, String[] urls, String[] fileNames,
                                      int priority) {
        final Group group = new Group(callBack);
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null) {
                group.files.add(new File(parentPaths[i], fileNames[i]));
                group.urls.add(urls[i]);
            }
        }
        synchronized (groups) {
            Group old = groups.put(groupId, group);
            if (old != null) {
                old.cancelled = true;
            }
        }
        if (group.urls.isEmpty()) {
            if (group.callBack != null) {
                group.callBack.onCompleted();
            }
            return;
        }
        if (group.callBack != null) {
            group.callBack.onStarted();
        }
        group.remaining.set(group.urls.size());
        for (int i = 0; i < group.urls.size(); i++) {
            final String url = group.urls.get(i);
            final File file = group.files.get(i);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    running.incrementAndGet();
                    try {
                        download(group, url, file);
                    } finally {
                        running.decrementAndGet();
                    }
                }
            }, "qigsaw-download-" + groupId + "-" + i);
            thread.setPriority(priority <= 0 ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY);
            group.threads.add(thread);
            thread.start();
        }
    }

    /** Stops the group's downloads; the callback is told it was canceled. */
    public void suspendQueueDownload(int groupId) {
        Group group;
        synchronized (groups) {
            group = groups.get(groupId);
        }
        if (group == null || group.cancelled || group.finished) {
            return;
        }
        group.cancelled = true;
        for (Thread thread : group.threads) {
            thread.interrupt();
        }
        if (group.callBack != null && group.finish()) {
            group.callBack.onCanceled();
        }
    }

    /** Deletes the files the group writes. */
    public void deleteQueueDownloadFile(int groupId) {
        Group group;
        synchronized (groups) {
            group = groups.get(groupId);
        }
        if (group == null) {
            return;
        }
        for (File file : group.files) {
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    /** Downloads still running, over all groups. */
    public int runningParallelCount() {
        return running.get();
    }

    private void download(Group group, String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                fail(group, status);
                return;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (group.cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    long total = group.bytes.addAndGet(n);
                    if (group.callBack != null) {
                        group.callBack.onProgress(total);
                    }
                }
            }
            if (group.remaining.decrementAndGet() == 0 && !group.cancelled && group.finish()
                    && group.callBack != null) {
                group.callBack.onCompleted();
            }
        } catch (IOException e) {
            fail(group, ERROR_IO);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Group group, int errorCode) {
        if (group.cancelled) {
            return;
        }
        group.cancelled = true;
        if (group.finish() && group.callBack != null) {
            group.callBack.onError(errorCode);
        }
    }

    private static final class Group {
        final GroupTaskDownloadCallBack callBack;
        final List<String> urls = new ArrayList<>();
        final List<File> files = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        final AtomicInteger remaining = new AtomicInteger();
        final AtomicLong bytes = new AtomicLong();
        volatile boolean cancelled;
        volatile boolean finished;

        Group(GroupTaskDownloadCallBack callBack) {
            this.callBack = callBack;
        }

        /** True for the first caller only, so the group reports one end. */
        synchronized boolean finish() {
            if (finished) {
                return false;
            }
            finished = true;
            return true;
        }
    }
}
