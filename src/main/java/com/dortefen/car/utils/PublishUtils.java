package com.dortefen.car.utils;

/**
 * Rules of the car publish camera and album.
 */
public class PublishUtils {

    /** publishMode of a page that opens the camera directly, with no album in between */
    private static final String MODE_CAMERA = "2";

    /**
     * True when the camera's pictures go to the publish page as a SelectEvent on the bus rather
     * than back to an album: the page opened the camera directly (publishMode "2"), so no album
     * waits for the result.
     */
    public static boolean isSendEvent(String publishMode, String templateMode) {
        return MODE_CAMERA.equals(publishMode);
    }
}
