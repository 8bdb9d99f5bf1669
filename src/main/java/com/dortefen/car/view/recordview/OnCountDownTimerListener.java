package com.dortefen.car.view.recordview;

/**
 * Hears a {@link CountDownTimerSupport}: each tick with the time left, and the end.
 */
public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
