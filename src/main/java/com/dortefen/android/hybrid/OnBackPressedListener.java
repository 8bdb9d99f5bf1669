package com.dortefen.android.hybrid;

/**
 * A page fragment that may keep the back press (e.g. to go back inside its web page).
 */
public interface OnBackPressedListener {
    /** False when the fragment handled the back press itself. */
    boolean isAllowBackPressed();
}
