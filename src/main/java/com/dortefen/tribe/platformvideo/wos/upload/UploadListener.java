package com.dortefen.tribe.platformvideo.wos.upload;

/**
 * Upload events of one file, posted on the main thread.
 */
public interface UploadListener {
    void onStart(UploadResult data);

    void onProgress(UploadResult data, int transferedBytes, int totalBytes);

    void onSuccess(UploadResult data);

    void onError(UploadResult data, Throwable error);

    void onCancel(UploadResult data);

    /**
     * Called last, after onSuccess, onError or onCancel.
     */
    void onComplete(UploadResult data);
}
