/*
 * run checks the files dir and then the cache dir, and stops at the first failure, passing the
 * exception message to err; otherwise it calls complete. Both callbacks come on the thread that
 * runs run, and the listener may be null.
 */
package com.dortefen.update;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 启动时在工作线程准备应用的本地存储：files、cache 目录必须存在且可写，否则启动无法继续
 */
public class InitRunnable implements Runnable {
    private static final String TAG = "InitRunnable";

    public interface InitListener {
        void complete();

        void err(String msg);
    }

    private final Context mContext;
    private final InitListener mListener;

    public InitRunnable(Context context, InitListener listener) {
        // Keeps the application context, so a worker thread holding this runnable doesn't hold an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
    }

    @Override
    public void run() {
        try {
            checkWritable(mContext.getFilesDir());
            checkWritable(mContext.getCacheDir());
        } catch (IOException e) {
            LOGGER.e(TAG, "init storage failed", e);
            if (mListener != null) {
                mListener.err(e.getMessage());
            }
            return;
        }
        if (mListener != null) {
            mListener.complete();
        }
    }

    private static void checkWritable(File dir) throws IOException {
        if (dir == null) {
            throw new IOException("no storage dir");
        }
        // exists is checked first because mkdirs returns false for a dir that is already there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // Writing one byte proves the dir is writable: opening the file throws if it isn't.
        // try-with-resources closes the stream before the delete, and a failed delete also counts
        // as a failure.
        File probe = new File(dir, ".init_probe");
        try (FileOutputStream out = new FileOutputStream(probe)) {
            out.write(1);
        }
        if (!probe.delete()) {
            throw new IOException("can not write " + dir);
        }
    }
}
