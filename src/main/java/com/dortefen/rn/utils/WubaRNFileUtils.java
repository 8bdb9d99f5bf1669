/*
 * Static file helpers for bundles: recursive size, whole-file UTF-8 text read and write,
 * stream-to-file copy, and recursive emptying of a folder. Streams opened here are closed in
 * finally; the input stream given to copy is left for the caller to close.
 */
package com.dortefen.rn.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * RN bundle文件读写
 */
public class WubaRNFileUtils {

    /**
     * 文件或目录（递归）的字节数
     */
    public static long getFileSizes(File file) {
        // A null or missing file counts as 0; a folder counts the lengths of all files below it.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder it cannot list, and such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    public static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is collected before decoding, so a multi-byte character split across
            // two reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void writeText(File file, String text) throws IOException {
        // Overwrites any existing file. Unlike copy, this does not create parent folders.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static void copy(InputStream in, File target) throws IOException {
        // Creates the parent folders first, so copying into a new bundle folder works.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    public static void deleteChildren(File dir) {
        // A null dir, or a path that cannot be listed, leaves everything as it is; the folder
        // itself is never deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first because File.delete fails on a non-empty folder; failed deletes
            // are ignored.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
