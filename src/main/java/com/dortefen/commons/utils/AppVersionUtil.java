/*
 * Reads the installed version name and compares dotted version strings. isNewerVersion turns both
 * strings into int arrays through parse and walks them side by side, padding the shorter one with
 * zeros. Any blank or non-numeric part comes back as VersionException rather than as a silent
 * result.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version helpers.
 */
public class AppVersionUtil {

    /**
     * Checked, so every caller of isNewerVersion must handle input that cannot be parsed.
     */
    public static class VersionException extends Exception {
        public VersionException(String message) {
            super(message);
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName and a missing package both come back as "", so callers always get
            // a string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether {@code newVersion} is newer than {@code version}; versions are dotted numbers
     * ("4.9.0"), compared part by part, missing parts counting 0.
     */
    public static boolean isNewerVersion(String version, String newVersion) throws VersionException {
        int[] a = parse(version);
        int[] b = parse(newVersion);
        // Padding makes "4.9" and "4.9.0" equal: n is 3, the third parts are 0 and 0, and the
        // method returns false.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                // The first differing part decides, numerically: version "4.10" against newVersion
                // "4.9" compares 10 with 9 and returns false.
                return y > x;
            }
        }
        return false;
    }

    private static int[] parse(String version) throws VersionException {
        if (version == null || version.trim().length() == 0) {
            throw new VersionException("empty version");
        }
        // "4..1" splits into "4", "" and "1", and the empty part fails parseInt; a trailing dot,
        // as in "4.9.", is dropped by split and accepted.
        String[] parts = version.trim().split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                // A part beyond the int range also throws NumberFormatException and becomes
                // VersionException.
                out[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                throw new VersionException("bad version " + version);
            }
        }
        return out;
    }
}
