package com.dortefen.commons;

import android.content.Context;
import android.util.Log;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.WLogInitializer;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects diagnostic lines ("[module]", class, values) into one file a day while collecting is
 * on; {@link #upload(Date)} sends a day's file, with the device id, to the log server (the WLog
 * upload url), so support can read what happened on a user's device.
 */
public class Collector {
    private static final String TAG = "Collector";
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static File sDir;
    private static boolean sDebug;
    private static volatile boolean sCollectable;
    private static volatile String sDeviceUniqueId = "";
    private static final StringBuilder sBuffer = new StringBuilder();

    public static void init(Context context, boolean debug) {
        sDir = new File(context.getFilesDir(), "collector");
        sDebug = debug;
    }

    public static void setCollectable(boolean collectable) {
        sCollectable = collectable;
    }

    public static void setDeviceUniqueId(String id) {
        sDeviceUniqueId = id == null ? "" : id;
    }

    public static void write(String tag, Class<?> cls, Object... values) {
        append(tag, cls, null, values);
    }

    public static void write(String tag, Class<?> cls, Throwable tr, Object... values) {
        append(tag, cls, tr, values);
    }

    private static void append(String tag, Class<?> cls, Throwable tr, Object... values) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + " "
                + (cls == null ? "" : cls.getSimpleName()) + " " + Arrays.deepToString(values)
                + (tr == null ? "" : "\n" + Log.getStackTraceString(tr));
        if (sDebug) {
            Log.d(TAG, line);
        }
        if (!sCollectable || sDir == null) {
            return;
        }
        synchronized (sBuffer) {
            sBuffer.append(line).append('\n');
            if (sBuffer.length() < 8 * 1024) {
                return;
            }
        }
        flush();
    }

    /**
     * Writes the lines kept in memory to today's file.
     */
    public static void flush() {
        final String text;
        synchronized (sBuffer) {
            if (sBuffer.length() == 0 || sDir == null) {
                return;
            }
            text = sBuffer.toString();
            sBuffer.setLength(0);
        }
        final File file = dayFile(new Date());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeFile(file, text);
            }
        });
    }

    private static File dayFile(Date date) {
        return new File(sDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + ".log");
    }

    private static void writeFile(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            w.write(text);
        } catch (IOException e) {
            Log.w(TAG, "write " + file, e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sends the file of the given day (in the background).
     */
    public static void upload(final Date date) {
        if (sDir == null || date == null) {
            return;
        }
        flush();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = dayFile(date);
                WLogInitializer init = WLog.getInitializer();
                if (!file.exists() || init == null) {
                    return;
                }
                try {
                    RxRequest<String> request = new RxRequest<String>()
                            .setUrl(init.uploadUrl())
                            .addParam("uid", sDeviceUniqueId)
                            .addParam("type", "collector")
                            .addFile("file", file, "text/plain")
                            .setParser(new RxStringParser());
                    RxDataManager.getHttpEngine().execSync(request).exec();
                } catch (Throwable t) {
                    Log.w(TAG, "upload " + file, t);
                }
            }
        });
    }
}
