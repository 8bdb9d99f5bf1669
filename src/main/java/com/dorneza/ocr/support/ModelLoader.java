/*
 * Supplies a model as bytes. If the file idcard exists in the app's files directory, it is read.
 * Otherwise a zip is downloaded, its first entry is unpacked into a temporary file that is then
 * renamed to idcard, and the same bytes are returned from memory. loadModelAsync runs this on a
 * new thread and reports through ModelCallback, where success means the bytes are non-null.
 */
package com.dorneza.ocr.support;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * 模型加载工具
 */
public class ModelLoader {

    /**
     * 模型加载回调
     */
    public static interface ModelCallback {
        /**
         * 处理加载完成的数据
         *
         * @param success 模型是否加载成功
         * @param model   模型数据
         */
        void onModelLoaded(boolean success, byte[] model);
    }

    /**
     * 异步加载模型
     *
     * @param context  上下文
     * @param type     类型（未使用）
     * @param callback 模型回调
     */
    public static void loadModelAsync(final Context context,
                                      final int type,
                                      final ModelCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread rather than the
        // main thread, so any UI work inside it has to be posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] model = loadModel(context);
                callback.onModelLoaded(model != null, model);
            }
        }).start();
    }

    /**
     * 加载模型，本地没有时从网络下载并解压
     *
     * @param context 上下文环境
     * @return 模型数据
     */
    public static byte[] loadModel(Context context) {
        // Once this file exists, no network request is made.
        File modelFile = new File(context.getFilesDir(), "idcard");
        if (modelFile.exists()) {
            return readFile(modelFile);
        }

        String urlStr = "https://sdl.cdn.example/sdk/meg_idcard.zip";
        // The download is written to idcard.tmp and becomes idcard only by rename, after the whole
        // entry has been written. A failed download therefore leaves no file that the exists check
        // above would accept.
        File tmpFile = new File(context.getFilesDir(), "idcard.tmp");
        HttpURLConnection conn = null;
        InputStream is = null;
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            zis = new ZipInputStream(is);
            // Only the first zip entry is read; any further entries are ignored.
            zis.getNextEntry();
            bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            byte[] buffer = new byte[1024];
            int read = 0;
            // Each chunk goes to both the file and memory, so the caller gets the bytes without
            // rereading the file.
            while ((read = zis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
                baos.write(buffer, 0, read);
            }
            // Closed and nulled before the rename so the file is flushed first and the finally
            // block does not close it a second time.
            bos.close();
            bos = null;
            tmpFile.renameTo(modelFile);
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the ZipInputStream also closes the connection stream it wraps, so only the
            // outer one needs closing.
            InputStream in = zis != null ? zis : is;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after an exception, so any download failure yields null.
        return null;
    }

    /**
     * Returns the bytes read so far and never null; after an IOException the array may be partial
     * or empty.
     */
    public static byte[] readFile(File file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = is.read(buffer)) != -1)
                bos.write(buffer, 0, read);

            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bos.toByteArray();
    }
}
