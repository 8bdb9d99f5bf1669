package com.dortefen.tribe.publish.keyboard;

/**
 * Hears the soft keyboard's height (0 when it is closed) and whether the screen is in landscape (1)
 * or portrait (0).
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int isLandscape);
}
