/*
 * Looks for emulator signs in the build fingerprint, model, hardware and product strings and in a
 * fixed list of device files, adding one tag per hit in that order. Tags are joined with commas,
 * so a build whose fingerprint starts with "generic" on "ranchu" hardware, with none of the files,
 * yields "fingerprint,hardware".
 */
package com.dortefen.commons.emulator;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app runs in an emulator: the signs found, comma separated ("" when none).
 */
public class WubaEmulatorCheckUtils {
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    public static String checkEmulatorTag() {
        List<String> tags = new ArrayList<>();
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")) {
            tags.add("fingerprint");
        }
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) {
            tags.add("model");
        }
        // Comparing from the literal side keeps a null hardware value from throwing.
        if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            tags.add("hardware");
        }
        if (Build.PRODUCT != null && (Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator"))) {
            tags.add("product");
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                // Each existing path adds its own tag, so several files give several tags.
                tags.add("file:" + path);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String t : tags) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(t);
        }
        return sb.toString();
    }
}
