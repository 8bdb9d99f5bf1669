package com.dortefen.commoncode.network.rx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the request library.
 */
public class RxIoUtils {

    /**
     * Whether the file starts with the gzip magic bytes.
     */
    public static boolean isGZipped(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int b1 = in.read();
            int b2 = in.read();
            return b1 == 0x1f && b2 == 0x8b;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
