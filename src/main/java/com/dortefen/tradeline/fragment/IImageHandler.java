package com.dortefen.tradeline.fragment;

/**
 * A tab page that stops and resumes its image loading when its tab is left and shown again.
 */
public interface IImageHandler {
    void onTabChangePause();

    void onTabChangeResume();
}
