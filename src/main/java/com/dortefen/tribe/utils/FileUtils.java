package com.dortefen.tribe.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the tribe module (share covers, video covers, compressed videos), kept under the app's
 * external files folder (its internal one when there is none).
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The folder {@code subDir} of the app's files, made when missing.
     */
    public static String getFileDir(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            LOGGER.e(TAG, "cannot make " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file {@code fileName} in the folder {@code subDir}, made empty when missing.
     */
    public static File createFile(Context context, String subDir, String fileName) {
        File file = new File(getFileDir(context, subDir), fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LOGGER.e(TAG, "createFile " + file.getAbsolutePath(), e);
        }
        return file;
    }

    /**
     * Writes the bitmap as JPEG to the path; false when it failed.
     */
    public static boolean saveImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LOGGER.e(TAG, "saveImage " + path, e);
            return false;
        }
    }
}
