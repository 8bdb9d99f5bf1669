/*
 * Lazily created singleton that keeps a process-wide map of log switchers keyed by their key
 * string, seeded with the force-print and gate switchers. registerStorage attaches a storage
 * object and turns the gate switcher on or off from the value stored under the gate key.
 * getSwitcher reads the map by a WLogSwitcherKey's key string.
 */
package com.dortefen.commons.wlog.switcher;

import android.text.TextUtils;

import com.dortefen.commons.wlog.switcher.atom.WLogForcePrintSwitcher;
import com.dortefen.commons.wlog.switcher.atom.WLogGateSwitcher;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

import java.util.concurrent.ConcurrentHashMap;

public class WLogSwitcherManager {

    /**
     * Static and concurrent: for each key, the first switcher registered stays in place.
     */
    private static ConcurrentHashMap<String, WLogSwitcher> SWITCHERS = new ConcurrentHashMap<String, WLogSwitcher>();

    private IWLogSwitcherStorage mStorager;

    public static WLogSwitcherManager getInstance() {
        return WLogSwitcherManagerHolder.INSTANCE;
    }

    private static class WLogSwitcherManagerHolder{
        /**
         * Built on the first getInstance call, under the JVM's class-initialization guarantee.
         */
        private static WLogSwitcherManager INSTANCE = new WLogSwitcherManager();
    }

    private WLogSwitcherManager(){
        addSwitcher(new WLogForcePrintSwitcher());
        addSwitcher(new WLogGateSwitcher());
    }

    // sets the gate switcher from the stored value
    public void registerStorage(IWLogSwitcherStorage storager){
        mStorager = storager;
        WLogSwitcher gate = getSwitcher(WLogSwitcherKey.GATE);
        // storager must be non-null. The gate is on only when the stored value equals its onValue
        // under ==, and off for any other value.
        boolean on = (mStorager.get(WLogSwitcherKey.GATE.key()) == gate.onValue());
        if(on){
            gate.turnOn();
        } else {
            gate.turnOff();
        }

    }

    public void addSwitcher(WLogSwitcher switcher){
        if(switcher == null || TextUtils.isEmpty(switcher.key())){
            return;
        }

        // A duplicate key is ignored and never replaces the switcher already stored.
        if(!SWITCHERS.containsKey(switcher.key())){
            SWITCHERS.put(switcher.key(), switcher);
        }
    }

    public WLogSwitcher getSwitcher(WLogSwitcherKey key){
        // key must not be null; an empty key string gives null.
        if(TextUtils.isEmpty(key.key())){
            return null;
        }

        return SWITCHERS.get(key.key());
    }

    public IWLogSwitcherStorage getStorage(){
        return mStorager;
    }
}
