/*
 * Process-wide debug flag held by a singleton. It starts off, and volatile makes a change on one
 * thread visible to readers on any other.
 */
package com.dortefen.rn.switcher;

/**
 * RN调试开关：打开时RN页面从调试服务加载bundle，而不是使用本地bundle。进程内全局有效。
 */
public class RNDebugSwitcher {

    private volatile boolean mDebug;

    private RNDebugSwitcher() {
    }

    private static class Holder {
        private static final RNDebugSwitcher INSTANCE = new RNDebugSwitcher();
    }

    public static RNDebugSwitcher getInstance() {
        return Holder.INSTANCE;
    }

    public void turnOn() {
        mDebug = true;
    }

    public void turnOff() {
        mDebug = false;
    }

    public boolean isDebug() {
        return mDebug;
    }
}
