/*
 * A Bugly crash callback that saves a copy of each crash before the normal handling. It writes the
 * crash type, error type, message and stack to a new text file under the app's "crash" folder,
 * then returns whatever the superclass returns. A failed write is only logged.
 */
package com.dortefen.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps a copy of each crash that Bugly handles in the app's files ("crash/"), for developer
 * builds.
 */
public class SaveFileCrashHandleCallback extends CrashReport.CrashHandleCallback {
    private final File mDir;

    public SaveFileCrashHandleCallback(Context context) {
        // Uses the application context's files folder; the "crash" folder itself is created on the
        // first crash.
        mDir = new File(context.getApplicationContext().getFilesDir(), "crash");
    }

    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        // If the folder can neither be found nor made, nothing is saved, but the crash still
        // passes to the superclass. The method is synchronized, so two crashes reported together
        // write one after the other.
        if (mDir.exists() || mDir.mkdirs()) {
            // Names carry the local time down to milliseconds in US digits, so the files sort by
            // time; two crashes in the same millisecond would share a name.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
            FileWriter w = null;
            try {
                w = new FileWriter(new File(mDir, name));
                w.write("type=" + crashType + "\n" + errorType + ": " + errorMessage + "\n" + errorStack + "\n");
            } catch (IOException e) {
                Log.w("SaveFileCrash", "cannot save crash", e);
            } finally {
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
    }
}
