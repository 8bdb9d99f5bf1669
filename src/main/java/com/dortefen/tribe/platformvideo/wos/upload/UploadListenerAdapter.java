/*
 * Every callback has an empty body, so a caller can subclass this and handle only the events it
 * needs, for example onComplete alone.
 */
package com.dortefen.tribe.platformvideo.wos.upload;

/**
 * {@link UploadListener} whose events do nothing; subclasses override the ones they need.
 */
public abstract class UploadListenerAdapter implements UploadListener {
    @Override
    public void onStart(UploadResult data) {
    }

    @Override
    public void onProgress(UploadResult data, int transferedBytes, int totalBytes) {
    }

    @Override
    public void onSuccess(UploadResult data) {
    }

    @Override
    public void onError(UploadResult data, Throwable error) {
    }

    @Override
    public void onCancel(UploadResult data) {
    }

    @Override
    public void onComplete(UploadResult data) {
    }
}
