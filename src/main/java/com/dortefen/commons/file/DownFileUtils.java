package com.dortefen.commons.file;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

/**
 * Downloads one file under a fixed name in the app's files ("download/") in the background, and
 * tells the handler: {@link #DOWNLOAD_SUCCESS} or {@link #DOWNLOAD_FAIL}.
 */
public class DownFileUtils {
    public static final int DOWNLOAD_SUCCESS = 11;
    public static final int DOWNLOAD_FAIL = 12;

    private final File mTarget;

    public DownFileUtils(Context context, String fileName) {
        mTarget = new File(new File(context.getFilesDir(), "download"), fileName);
    }

    public void requestResources(final Uri uri, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = uri != null && FileDownloadUtils.download(uri, mTarget);
                if (handler != null) {
                    handler.sendEmptyMessage(ok ? DOWNLOAD_SUCCESS : DOWNLOAD_FAIL);
                }
            }
        }, "DownFileUtils").start();
    }
}
