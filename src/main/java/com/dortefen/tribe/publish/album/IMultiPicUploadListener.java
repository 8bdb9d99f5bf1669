package com.dortefen.tribe.publish.album;

/**
 * Hears the upload of a list of pictures (start, each picture's end, the whole list's end): the
 * app's {@link com.dortefen.album.IMultiPicUploadListener} under the tribe name.
 */
public interface IMultiPicUploadListener<T> extends com.dortefen.album.IMultiPicUploadListener<T> {
}
