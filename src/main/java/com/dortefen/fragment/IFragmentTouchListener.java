package com.dortefen.fragment;

/**
 * Implemented by each fragment shown in a tab of InfoListFragmentActivity / NearListMapFragment:
 * the host hands back presses and the change-map button to the current fragment.
 */
public interface IFragmentTouchListener {

    /**
     * @return true when the fragment handled back, false to let the host close
     */
    boolean onBack();

    void onClickChangeMap();
}
