package com.dortefen.publish.resume;

/**
 * Told that the user asked to change the avatar shown in the preview.
 */
public interface OnChangeListener {
    void onChange();
}
