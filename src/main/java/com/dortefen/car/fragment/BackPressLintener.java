package com.dortefen.car.fragment;

/**
 * A tab fragment of the car pages that handles the back key itself. The host activity asks
 * {@link #goBack()} first: false means the fragment consumed the press (closed a filter, went back
 * inside its page), true lets the activity go on with its own back handling.
 */
public interface BackPressLintener {

    boolean goBack();
}
