/*
 * Turns raw byte counts into whole-percent progress, dropping reports that come too soon after the
 * last one or that do not raise the percent.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

import android.os.SystemClock;

import com.dortefen.tribe.platformservice.logger.LOGGER;

public abstract class SimpleUploadListener extends UploadListenerAdapter {

    public static final long DEFAULT_INTERVAL = 20;

    private long mProgressLastTime = -1;

    protected int mProgress = 0;

    @Override
    public void onStart(UploadResult data) {
        mProgress = 0;
    }

    @Override
    public final void onProgress(UploadResult data, int transferedBytes, int totalBytes) {
        super.onProgress(data, transferedBytes, totalBytes);

        long now = SystemClock.elapsedRealtime();
        long last = mProgressLastTime;
        // A report is skipped when the last accepted one was less than getProgressInterval() ago,
        // unless transferedBytes has reached totalBytes.
        if (last != -1 && now - last < getProgressInterval() && transferedBytes < totalBytes) {
            return;
        }

        mProgressLastTime = now;

        // For example, 524288 of 2097152 bytes gives 25; a negative result is logged and dropped.
        int currentProgress = (int) (transferedBytes * 1F / totalBytes * 100F);

        if (currentProgress < 0) {
            LOGGER.e("Wos", "progress=" + currentProgress + ", transferedBytes="
                    + transferedBytes + ", totalBytes=" + totalBytes);
            return;
        }

        // Only a rise is passed on, so repeated or falling values never reach the subclass;
        // onStart resets the baseline to 0.
        if (currentProgress > mProgress) {
            mProgress = currentProgress;
            onProgress(data, mProgress);
        }
    }

    protected long getProgressInterval() {
        return DEFAULT_INTERVAL;
    }

    public abstract void onVideoCompress(String videoPath);

    /**
     * 当前上传进度
     *
     * @param data
     * @param currentProgress
     */
    public abstract void onProgress(UploadResult data, int currentProgress);
}
