/*
 * Reads a whole file into a UTF-8 string, sizing the buffer from the stream's available byte
 * count, and logs any failure instead of throwing it.
 */
package com.dortefen.rn.utils;

import com.dortefen.rn.common.log.WubaRNLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

public class RNFileReader {

    /**
     * Returns null only for a null file; if opening or reading fails it returns an empty string.
     * The stream is closed in finally on every path.
     */
    public String readContent(File file) {
        if (file == null) {
            return null;
        }
        String str = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            str = new String(buffer, "UTF-8");
        } catch (Exception e) {
            WubaRNLogger.e(e);
        } finally {
            closeSilently(fin);
        }
        return str;
    }

    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            WubaRNLogger.e(e);
        }
    }
}
