package com.dortefen.commons;

import android.net.Uri;

/**
 * Constants of the common libraries.
 */
public class Constant {
    /** Folder of the app on the external storage (relative to its root). */
    public static final String MP3_DIRPATH = "/wuba";

    public static class UserActionDB {
        /** Provider of the browse/filter/dial history of the given package. */
        public static Uri getBaseURI(String packageName) {
            return Uri.parse("content://" + packageName + ".useractiondb");
        }
    }
}
