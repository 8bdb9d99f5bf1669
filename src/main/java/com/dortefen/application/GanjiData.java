/*
 * Deletes the "ganji" directory under the app's data directory until a run succeeds, then records
 * that in a private preferences flag so later calls return at once.
 */
package com.dortefen.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * 清理旧版赶集客户端遗留在应用数据目录下的 ganji 目录，只执行一次
 */
class GanjiData {
    private static final String TAG = "GanjiData";
    private static final String SP_NAME = "ganji_data";
    private static final String KEY_CLEARED = "data_dir_cleared";
    private static final String GANJI_DIR = "ganji";

    void clearDataDir(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_CLEARED, false)) {
            return;
        }
        // The parent of getFilesDir() is the app's own data directory, where the "ganji" folder
        // sits beside "files".
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir != null) {
            File ganji = new File(dataDir, GANJI_DIR);
            // On a failed delete the flag is not written, so the next call tries again; a folder
            // that does not exist counts as done.
            if (ganji.exists() && !delete(ganji)) {
                Log.w(TAG, "clear ganji dir failed: " + ganji);
                return;
            }
        }
        sp.edit().putBoolean(KEY_CLEARED, true).apply();
    }

    /**
     * Deletes children first, depth first, and ignores their results; File.delete on a directory
     * fails while it still has entries, so the returned value covers the whole tree.
     */
    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
