package com.dortefen.tribe.publish.photo;

/**
 * State of the picture tab that the other publish tabs hear on the event bus: whether the camera
 * is being opened (the tabs skip their reloads meanwhile) and the album the user picked on the
 * album tab (the picture tab then shows that album).
 */
public class ImageSession {
    public boolean isJumpCamera;
    public String callbackFolderName;
}
