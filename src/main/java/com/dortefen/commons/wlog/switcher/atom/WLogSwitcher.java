package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

/**
 * One on/off log switch; turning it is saved in the switch storage when one is registered.
 */
public abstract class WLogSwitcher {
    private volatile boolean mState;

    public abstract String key();

    /**
     * The stored value that means "on".
     */
    public boolean onValue() {
        return true;
    }

    public boolean state() {
        return mState;
    }

    public void turnOn() {
        set(true);
    }

    public void turnOff() {
        set(false);
    }

    private void set(boolean on) {
        mState = on;
        IWLogSwitcherStorage storage = WLogSwitcherManager.getInstance().getStorage();
        if (storage != null) {
            storage.save(key(), on == onValue());
        }
    }
}
