package com.dortefen.tribe.publish.album.uploadstrategy;

import android.text.TextUtils;

import java.io.File;

/**
 * Whether a picked video can go through the compressing export before its upload; the filter's
 * codec picks the strategy (0 hard codec, else soft codec).
 */
public abstract class CodeStrategy {

    public abstract boolean isSupport(String path);

    static boolean isReadableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
