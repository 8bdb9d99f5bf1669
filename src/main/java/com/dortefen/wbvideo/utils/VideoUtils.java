package com.dortefen.wbvideo.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class VideoUtils {

    /**
     * Formats a play position in milliseconds as mm:ss, or hh:mm:ss from one hour on.
     */
    public static String positionOfTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The app's external files folder, or its internal one when no external storage is mounted.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
