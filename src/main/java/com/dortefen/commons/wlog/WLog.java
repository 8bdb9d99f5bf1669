/*
 * Formats each log call into a pooled WString and prints it to logcat. Its bytes are queued for
 * the file channel on one single-thread executor, so file writes, flushes and uploads run in call
 * order off the caller's thread. init connects the switch storage to the initializer, sets the
 * storage root under the app's files directory, opens a channel named after the process and may
 * queue an upload. Every access to the channel happens under the class lock. flush closes the
 * current file and opens a new one, and uploadClosedFiles sends finished .wlog files one by one,
 * deleting each one sent.
 */
package com.dortefen.commons.wlog;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.wlog.atom.StringLogItem;
import com.dortefen.commons.wlog.atom.ThrowableLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.WLogThrowableParser;
import com.dortefen.commons.wlog.storage.StorageConfig;
import com.dortefen.commons.wlog.storage.WLogFileChannel;
import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log of the frame libraries. Lines are written to a log file of the process (one folder a day)
 * while the build is not a release or the GATE switch is on, and printed while the build is not a
 * release or FORCE_PRINT is on. Closed log files are uploaded to the initializer's url when it
 * asks for uploads.
 */
public class WLog {
    private static final String TAG = "WLog";
    /**
     * A single thread means file writes, channel swaps in flush and uploads never overlap and keep
     * the order they were submitted in.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final WLogThrowableParser sThrowableParser = new WLogThrowableParser();
    private static volatile WLogInitializer sInitializer;
    private static WLogFileChannel sChannel;
    /**
     * Sent as the "uid" parameter of each upload; empty until saveUserInfo is called.
     */
    private static String sUserId = "";

    public static void init(final WLogInitializer initializer) {
        sInitializer = initializer;
        // After init(null), isRelease() is false, so lines are printed and written as in a
        // non-release build; the earlier channel and switch storage stay as they were.
        if (initializer == null) {
            return;
        }
        WLogSwitcherManager.getInstance().registerStorage(new IWLogSwitcherStorage() {
            @Override
            public boolean get(String key) {
                return initializer.storageGet(key);
            }

            @Override
            public boolean save(String key, boolean value) {
                return initializer.storageSave(key, value);
            }
        });
        // Without the app context the root path keeps its previous value; write skips the file
        // while that value is empty.
        Context context = AppEnv.mAppContext;
        if (context != null) {
            StorageConfig.STORAGE_ROOT_PATH = new File(context.getFilesDir(), "wlog").getAbsolutePath();
        }
        synchronized (WLog.class) {
            // The channel is replaced under the class lock, which the executor's write and flush
            // tasks also hold.
            sChannel = new WLogFileChannel(processName());
        }
        if (initializer.isUploadLogFiles()) {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    uploadClosedFiles();
                }
            });
        }
    }

    public static WLogInitializer getInitializer() {
        return sInitializer;
    }

    public static void saveUserInfo(String userId) {
        sUserId = userId == null ? "" : userId;
    }

    private static String processName() {
        // Application.getProcessName exists from API 28; on older systems, or when the name is
        // empty, every process uses "main".
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "main";
    }

    private static boolean isRelease() {
        WLogInitializer init = sInitializer;
        // With no initializer the build counts as not a release, so both printing and file writing
        // are on.
        return init != null && init.isRelease();
    }

    private static boolean on(WLogSwitcherKey key) {
        WLogSwitcher switcher = WLogSwitcherManager.getInstance().getSwitcher(key);
        // A switch the manager does not know counts as off.
        return switcher != null && switcher.state();
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(Throwable tr) {
        // The throwable path takes its WString from the parser instead of from the pool's take,
        // but write still gives it to the pool afterwards.
        WString s = sThrowableParser.parse(new ThrowableLogItem(Log.ERROR, TAG, tr));
        write(Log.ERROR, TAG, s);
    }

    public static void e(String msg, Throwable tr) {
        // The message and the stack trace become one line; a null message becomes empty text.
        log(Log.ERROR, TAG, (msg == null ? "" : msg) + "\n" + Log.getStackTraceString(tr));
    }

    public static void log(int level, String tag, String msg) {
        // The pool hands out a reset WString; a null message is formatted as empty text.
        WString s = WStringPool.getInstance().take().build(new StringLogItem(level, tag, msg), msg == null ? "" : msg);
        write(level, tag, s);
    }

    private static void write(int level, String tag, WString line) {
        boolean release = isRelease();
        // Printing and file writing are decided separately on each call: in a release build
        // printing needs FORCE_PRINT and file writing needs GATE.
        if (!release || on(WLogSwitcherKey.FORCE_PRINT)) {
            Log.println(level, tag == null ? TAG : tag, line.toString());
        }
        if ((!release || on(WLogSwitcherKey.GATE)) && !TextUtils.isEmpty(StorageConfig.STORAGE_ROOT_PATH)) {
            // Bytes and the name are taken now, on the caller's thread, because the line goes back
            // to the pool at the end of this method and may be rebuilt before the task runs.
            final byte[] bytes = (line + "\n").getBytes();
            final String name = String.valueOf(System.currentTimeMillis());
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (WLog.class) {
                        if (sChannel != null) {
                            sChannel.write(bytes, name);
                        }
                    }
                }
            });
        }
        // The line is given back after printing and copying, so callers must not use it after
        // write.
        WStringPool.getInstance().give(line);
    }

    /**
     * Closes the file being written, so that it is uploaded with the others.
     */
    public static void flush() {
        // Queued behind pending writes, so lines logged before flush end up in the file being
        // closed.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WLog.class) {
                    if (sChannel != null) {
                        sChannel.renameAndClose(null);
                        sChannel = new WLogFileChannel(processName());
                    }
                }
            }
        });
    }

    static void uploadClosedFiles() {
        WLogInitializer init = sInitializer;
        // Does nothing without an initializer, an upload url or a storage root.
        if (init == null || TextUtils.isEmpty(init.uploadUrl()) || TextUtils.isEmpty(StorageConfig.STORAGE_ROOT_PATH)) {
            return;
        }
        List<File> files = new ArrayList<>();
        // Walks the whole storage tree, keeping only files that end in .wlog and do not start with
        // "writing".
        collect(new File(StorageConfig.STORAGE_ROOT_PATH), files);
        for (File f : files) {
            try {
                RxRequest<String> request = new RxRequest<String>()
                        .setUrl(init.uploadUrl())
                        .addParam("uid", sUserId)
                        .addFile("file", f, "text/plain")
                        .setParser(new RxStringParser());
                // A synchronous request on the executor thread; the file is deleted only if exec
                // returns without throwing.
                RxDataManager.getHttpEngine().execSync(request).exec();
                if (!f.delete()) {
                    Log.w(TAG, "cannot delete uploaded " + f);
                }
            } catch (Throwable t) {
                Log.w(TAG, "upload of " + f + " failed, kept", t);
                // The first failure stops the loop, so that file and the ones after it stay on
                // disk for a later upload.
                return;
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which adds nothing.
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                collect(c, out);
            } else if (c.getName().endsWith(".wlog") && !c.getName().startsWith("writing")) {
                out.add(c);
            }
        }
    }
}
