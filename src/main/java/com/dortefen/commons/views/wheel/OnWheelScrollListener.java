package com.dortefen.commons.views.wheel;

/**
 * Told when the user starts dragging a {@link WheelView} and when the drag ends on a row.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
