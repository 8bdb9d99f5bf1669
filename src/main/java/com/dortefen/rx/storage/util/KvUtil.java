package com.dortefen.rx.storage.util;

/**
 * Spreads storage files over sub directories by key.
 */
public class KvUtil {
    public static final int DIR_COUNT = 16;

    /**
     * Index of the sub directory (0..15) that holds the key's file.
     */
    public static int createKey(String key) {
        int h = key == null ? 0 : key.hashCode();
        return (h ^ (h >>> 16)) & (DIR_COUNT - 1);
    }
}
