/*
 * Process-wide environment number held by a singleton. It is 0 until switchState runs, no range is
 * checked, and volatile makes the latest value visible on every thread.
 */
package com.dortefen.rn.switcher;

/**
 * RN接口环境：0 线上，1 测试，2及以上为并行测试环境（state - 2 为环境序号）。进程内全局有效。
 */
public class RNHostSwitcher {

    private volatile int mState;

    private RNHostSwitcher() {
    }

    private static class Holder {
        private static final RNHostSwitcher INSTANCE = new RNHostSwitcher();
    }

    public static RNHostSwitcher getInstance() {
        return Holder.INSTANCE;
    }

    public void switchState(int state) {
        mState = state;
    }

    public int state() {
        return mState;
    }
}
