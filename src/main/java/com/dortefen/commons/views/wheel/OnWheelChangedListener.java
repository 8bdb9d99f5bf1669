package com.dortefen.commons.views.wheel;

/**
 * Told each time the current row of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
