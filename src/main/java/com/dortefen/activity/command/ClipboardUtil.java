package com.dortefen.activity.command;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.dortefen.commons.log.LOGGER;

/**
 * Clipboard helpers of the command (口令) flow.
 */
public class ClipboardUtil {

    private static final String TAG = "ClipboardUtil";

    /**
     * Empties the clipboard, so a command copied once is read only once.
     */
    public static void clearClipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.clearPrimaryClip();
            } else {
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "clearClipboard", e);
        }
    }
}
