package com.dortefen.album;

import java.util.List;

/**
 * An {@link IMultiPicUploadListener} that ignores every event; callers override the ones they need.
 */
public class SimplePicUploadListener<T> implements IMultiPicUploadListener<T> {

    @Override
    public void start() {
    }

    @Override
    public void complete(T result) {
    }

    @Override
    public void multiComplete(List<T> results) {
    }
}
