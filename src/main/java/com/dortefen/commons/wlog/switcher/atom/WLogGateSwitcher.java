/*
 * Log switch that is saved under the GATE key, with turning and saving inherited from
 * WLogSwitcher.
 */
package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;

public class WLogGateSwitcher extends WLogSwitcher {
    @Override
    public String key() {
        return WLogSwitcherKey.GATE.key();
    }
}
