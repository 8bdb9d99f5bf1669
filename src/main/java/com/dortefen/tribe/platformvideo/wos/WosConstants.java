package com.dortefen.tribe.platformvideo.wos;

import okhttp3.MediaType;

/**
 * Constants shared by the WOS upload requests.
 */
public class WosConstants {
    /**
     * Content type of the file part in upload and slice requests.
     */
    public static final MediaType MIME = MediaType.parse("application/octet-stream");
}
