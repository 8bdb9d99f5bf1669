package com.dortefen.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: deleting files and trees, writing a text into the app's cache folder.
 */
public class FileUtil {

    /** Deletes everything inside the folder (the folder itself stays). */
    public static void deleteAllFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteAllFiles(child);
            }
            child.delete();
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Writes the text to a file of this name in the app's cache folder; returns the file or null. */
    public static File writeJsonToCacheFile(String json, String fileName) {
        Context context = PreferencesContextUtils.getContext();
        if (context == null || json == null || fileName == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            IOStreamUtils.closeQuietly(out);
        }
    }
}
