package com.dortefen.tribe.platformvideo.wos;

import java.io.File;

import rx.Observable;

/**
 * Uploads the cover image of a video after the video itself is stored; emits the cover URL.
 */
public interface CoverUploader {
    Observable<String> upload(File file);
}
