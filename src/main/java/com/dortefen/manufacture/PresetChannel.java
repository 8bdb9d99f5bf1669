/*
 * Looks through a fixed list of system files in order and, for the first whose trimmed first line
 * is non-empty, writes that line into the app-wide channel id and marks the channel as preset.
 * checkPresetChannelId has to run before code reads AppCommonInfo.sChannelId or mIsPresetChannel
 * for the preset value to be seen; PresetClickListener shows both in a toast.
 */
package com.dortefen.manufacture;

import android.view.View;
import android.widget.Toast;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Channel of preinstalled builds: a vendor puts the channel id in a system file
 * ("/system/etc/wuba_channel/channel", or "/system/etc/wuba_channel" on some vendors); when one
 * is found it replaces the build's channel.
 */
public class PresetChannel {
    private static final String TAG = "PresetChannel";
    /**
     * Order matters: the second path is read only when the first is missing, unreadable or yields
     * no id.
     */
    static final String[] CHANNEL_FILES = {"/system/etc/wuba_channel/channel", "/system/etc/wuba_channel"};

    public static boolean mIsPresetChannel = false;

    public static void checkPresetChannelId() {
        for (String path : CHANNEL_FILES) {
            String id = readFirstLine(new File(path));
            if (id != null && id.length() > 0) {
                AppCommonInfo.sChannelId = id;
                mIsPresetChannel = true;
                return;
            }
        }
        // Reset so a repeat call that finds no file clears an earlier preset flag; sChannelId
        // itself is left as it was.
        mIsPresetChannel = false;
    }

    static String readFirstLine(File file) {
        // A directory or an unreadable file yields null without opening anything, so the caller
        // moves on to the next path.
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(file));
            String line = r.readLine();
            // An empty file gives null and a whitespace-only line gives an empty string; the
            // caller treats both as no id.
            return line == null ? null : line.trim();
        } catch (IOException e) {
            LOGGER.e(TAG, "read " + file, e);
            return null;
        } finally {
            // Closing in finally releases the reader on the normal return and on the exception
            // path alike.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the current channel and whether it is a preset one.
     */
    public static class PresetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ShadowToast.show(Toast.makeText(v.getContext(),
                    "channel=" + AppCommonInfo.sChannelId + (mIsPresetChannel ? " (preset)" : ""), Toast.LENGTH_SHORT));
        }
    }
}
