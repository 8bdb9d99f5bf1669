package com.dortefen.album;

import java.util.List;

/**
 * Hears an upload of a list of pictures: each upload's start and end, then the end of the whole list.
 */
public interface IMultiPicUploadListener<T> {

    void start();

    void complete(T result);

    void multiComplete(List<T> results);
}
