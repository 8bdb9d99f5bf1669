/*
 * Reads, writes and deletes small UTF-8 text files, each named by a directory and a file name.
 */
package com.dortefen.loginsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 目录下的文本文件读写（UTF-8）
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * 文件不存在时返回null
     */
    public static String readFile(String dir, String name) throws IOException {
        File file = new File(dir, name);
        // A directory at this path reads the same as a missing file.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the length at open time and the loop stops at end of
            // stream, so a file that shrank decodes only the bytes read and one that grew is cut
            // at the old length.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void writeFile(String dir, String name, String data) throws IOException {
        File parent = new File(dir);
        if (!parent.exists()) {
            // Missing parent directories are created first; FileOutputStream truncates an existing
            // file, so each write replaces the whole content.
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(new File(parent, name));
        try {
            // Null data gives an empty file.
            out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String dir, String name) {
        File file = new File(dir, name);
        // True when the file no longer exists afterwards, whether or not it existed before; false
        // only when delete failed.
        return !file.exists() || file.delete();
    }
}
