package com.dortefen.album;

/**
 * Hears the upload of one item: when it starts and when it ends (succeeded or failed for good).
 */
public interface IPicUploadListener2<T> {

    void onStart(T item);

    void onComplete(T item);
}
