package com.dortefen.commons.wlog.switcher.storage.proxy;

/**
 * Keeps the switch states across starts.
 */
public interface IWLogSwitcherStorage {
    boolean get(String key);

    boolean save(String key, boolean value);
}
