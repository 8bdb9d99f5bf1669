package com.dortefen.commons.file;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: deleting, sizes, free space.
 */
public class FileUtils {

    /**
     * Deletes the file or the folder with everything in it; true when nothing is left.
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            return true;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        return f.delete();
    }

    /**
     * Deletes one file (not folders).
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /**
     * Free space, in MB, of the storage holding the folder.
     */
    public static long getCapability(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Size in bytes of the file, or of everything in the folder.
     */
    public static long getFileSizes(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += getFileSizes(c);
            }
        }
        return size;
    }

    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        String n = fileName.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                || n.endsWith(".webp") || n.endsWith(".bmp") || n.endsWith(".heic");
    }
}
