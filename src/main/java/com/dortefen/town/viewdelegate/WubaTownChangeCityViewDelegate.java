package com.dortefen.town.viewdelegate;

/**
 * Whether the home page's "switch to your city" bar of the town mode should show, and whether it
 * has been shown in this run.
 */
public final class WubaTownChangeCityViewDelegate {

    public static volatile boolean needShow = true;
    public static volatile boolean shown;

    private WubaTownChangeCityViewDelegate() {
    }
}
