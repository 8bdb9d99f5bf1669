package com.dortefen.walle;

import com.dortefen.WubaSetting;

/**
 * Settings of the walle bus.
 */
public class WalleSetting {
    /** Release packages skip the developer warnings (toasts) about oversized data. */
    public static boolean IS_RELEASE_PACKGAGE = WubaSetting.IS_RELEASE_PACKGAGE;
}
