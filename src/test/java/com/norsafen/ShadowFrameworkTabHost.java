package com.norsafen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a device. Robolectric's stock ShadowTabHost keeps the
 * tabs in a list of its own and adds each tab's indicator to the host itself, not to its TabWidget:
 * on a page with a tab bar (the car home) the indicators lie over the page at full size, and tapping
 * one does nothing. Without stock shadows, TabHost and its TabSpec run their real code.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
