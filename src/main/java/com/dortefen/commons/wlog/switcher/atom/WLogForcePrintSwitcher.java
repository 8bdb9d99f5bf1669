/*
 * Log switch that is saved under the FORCE_PRINT key, with state and saving inherited from
 * WLogSwitcher.
 */
package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;

public class WLogForcePrintSwitcher extends WLogSwitcher {
    @Override
    public String key() {
        return WLogSwitcherKey.FORCE_PRINT.key();
    }
}
