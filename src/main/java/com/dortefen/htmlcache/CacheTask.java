/*
 * Each call to execute makes one attempt in a fixed order: cancel check, handleStart, the
 * subclass's file, a blocking OkHttp GET, a streamed write with progress, then onDownloaded. Each
 * failure is mapped to a Status after the temp file is cleared. execute blocks, so it is run off
 * the main thread, as the worker threads of TaskQueue do. TaskQueue may call it again on the same
 * task as a retry.
 */
package com.dortefen.htmlcache;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A task that downloads one page into a file. Subclasses say where the download goes and what is
 * done with it afterwards; the listeners hear start, progress, completion, errors and cancel.
 */
public abstract class CacheTask extends Task {

    private static final String TAG = "CacheTask";

    /**
     * One client serves all tasks; a connect over 15 s or a read stall over 20 s ends in
     * NETWORK_ERROR, whether in the call or during the write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    protected final Context mContext;
    protected final String mUrlKey;
    /**
     * True only while execute runs; volatile so other threads calling isRunning see the change.
     */
    private volatile boolean mRunning;

    protected CacheTask(Context context, String urlKey, String url) {
        mContext = context;
        mUrlKey = urlKey;
        setUrl(url);
    }

    @Override
    public String uniqueName() {
        return mUrlKey;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * The file the page is downloaded into; null when none can be made.
     */
    protected abstract File newDownloadFile();

    /**
     * Called after a successful download; returns the file the page is kept in (null when keeping
     * it failed).
     */
    protected abstract File onDownloaded(File file);

    @Override
    public Status execute() {
        mRunning = true;
        try {
            // A task canceled before it starts gets handleCancel without handleStart.
            if (canceled()) {
                return handleCancel();
            }
            handleStart();
            File file = newDownloadFile();
            if (file == null) {
                return handleError(Status.LOCAL_STORAGE_ERROR);
            }
            mTempFile = file;
            Response response;
            try {
                // A malformed url makes Request.Builder throw IllegalArgumentException, which is
                // reported as a network error like any I/O failure.
                response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute();
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.d(TAG, "download " + mUrl + " failed", e);
                clearTempFile();
                return handleError(Status.NETWORK_ERROR);
            }
            try {
                // Checked before isSuccessful, which is also false for 3xx, so redirects that
                // reach here get their own status.
                if (response.code() >= 300 && response.code() < 400) {
                    clearTempFile();
                    return handleError(Status.SERVER_REDIRECT);
                }
                if (!response.isSuccessful() || response.body() == null) {
                    clearTempFile();
                    // e.g. 503 gives SERVER_TEMP_ERROR, while 404 or a missing body gives FAILURE.
                    return handleError(response.code() >= 500 ? Status.SERVER_TEMP_ERROR : Status.FAILURE);
                }
                Status written = write(response.body(), file);
                if (written != Status.SUCCESS) {
                    clearTempFile();
                    return written == Status.CANCELED ? handleCancel() : handleError(written);
                }
            } finally {
                // Closes the body and connection on every path, before onDownloaded works on the
                // file.
                response.close();
            }
            File kept = onDownloaded(file);
            if (kept == null) {
                clearTempFile();
                return handleError(Status.LOCAL_STORAGE_ERROR);
            }
            // From here on mTempFile names the kept file, not the download file.
            mTempFile = kept;
            return handleComplete();
        } finally {
            mRunning = false;
        }
    }

    private Status write(ResponseBody body, File file) {
        long total = body.contentLength();
        long done = 0;
        InputStream in = body.byteStream();
        OutputStream out = null;
        // Starts true so a failure to open the file counts as local storage; it is false around
        // each read and true only around each write, so the catch can tell disk errors from
        // network ones.
        boolean writing = true;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            writing = false;
            while ((n = in.read(buffer)) > 0) {
                // Checked after each read and before that chunk is written, so a cancel leaves a
                // partial file for execute to clear.
                if (canceled()) {
                    return Status.CANCELED;
                }
                writing = true;
                out.write(buffer, 0, n);
                writing = false;
                done += n;
                // done is the running byte count; total is contentLength, -1 when the server sent
                // none.
                handleProgress(done, total);
            }
            return Status.SUCCESS;
        } catch (IOException e) {
            LOGGER.d(TAG, "write " + file + " failed", e);
            return writing ? Status.LOCAL_STORAGE_ERROR : Status.NETWORK_ERROR;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.d(TAG, "close failed", e);
                }
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mUrlKey + " <- " + mUrl + "]";
    }
}
