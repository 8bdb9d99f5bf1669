package com.dortefen.commons.views.wheel;

/**
 * Told when a row of a {@link WheelView} is tapped (touched and released without dragging).
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
