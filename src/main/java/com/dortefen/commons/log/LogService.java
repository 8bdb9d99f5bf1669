/*
 * Resolves where the key log and its zip live, both in one directory under the app's files dir.
 * LOGGER appends to getFilePath(). As a started service it deletes both files when asked with
 * action "delete", then stops itself.
 */
package com.dortefen.commons.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.commons.AppEnv;

import java.io.File;

/**
 * Owns the key-log file that {@link LOGGER} writes and feedback zips and uploads. Started with the
 * extra "action" = "delete" it deletes the log and its zip.
 */
public class LogService extends Service {
    private static final String TAG = "LogService";
    private static final String LOG_NAME = "keylog.txt";
    private static final String ZIP_NAME = "keylog.zip";

    /**
     * Prefers external app storage and falls back to internal storage when that is null; the
     * subfolder is LOG_FILE_STORAGE, or "log" when that is empty.
     */
    private static File logDir() {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String sub = TextUtils.isEmpty(WubaSetting.LOG_FILE_STORAGE) ? "log" : WubaSetting.LOG_FILE_STORAGE;
        return new File(base, sub);
    }

    /**
     * Path of the key-log file, null before the app context is known.
     */
    public static String getFilePath() {
        File dir = logDir();
        // Only builds the path; the directory is created by the key-log writer, not here.
        return dir == null ? null : new File(dir, LOG_NAME).getAbsolutePath();
    }

    public static String getZipPath() {
        File dir = logDir();
        return dir == null ? null : new File(dir, ZIP_NAME).getAbsolutePath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other or missing action deletes nothing, but the service is still stopped below.
        if (intent != null && "delete".equals(intent.getStringExtra("action"))) {
            delete(getFilePath());
            delete(getZipPath());
        }
        // stopSelf(startId) stops the service only if no newer start arrived, and START_NOT_STICKY
        // keeps the system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static void delete(String path) {
        if (path != null) {
            File f = new File(path);
            // A missing file is not an error; a failed delete is only logged.
            if (f.exists() && !f.delete()) {
                LOGGER.w(TAG, "cannot delete " + path);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }
}
