package com.dortefen.publish.resume;

/**
 * Told that the default avatar picker closed, and whether an avatar was picked in it.
 */
public interface OnCancelListener {
    void onCancel(boolean hasSelected);
}
