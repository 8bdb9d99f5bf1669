/*
 * Gzips the UTF-8 bytes of a request body in memory and returns the compressed bytes, ready for
 * encryption.
 */
package com.dortefen.xxzl.deviceid.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * 大的请求体（上报、定时）在加密前先用gzip压缩
 */
public class PayloadPacker {

    public static byte[] pack(String body) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(body.getBytes(StandardCharsets.UTF_8));
            // close finishes the gzip stream and writes its trailer, so toByteArray must come
            // after it or the output is cut short.
            gzip.close();
        } catch (IOException e) {
            // 写入内存流不会失败
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }
}
