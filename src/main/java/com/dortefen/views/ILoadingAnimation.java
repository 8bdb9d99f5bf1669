package com.dortefen.views;

/**
 * A loading indicator that can be started and stopped.
 */
public interface ILoadingAnimation {
    void startAnimation();

    void stopAnimation();
}
