/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_core.SoterDataCenter), which no registry serves. The device has no Soter-capable
 * keystore here: it keeps the init and support state the wrapper and the host set, and the auth key names by scene.
 */
package com.tencent.soter.wrapper.wrap_core;

import android.util.SparseArray;

public final class SoterDataCenter {
    private static final SoterDataCenter INSTANCE = new SoterDataCenter();
    private final SparseArray<String> authKeyNames = new SparseArray<>();
    private volatile boolean init;
    private volatile boolean supportSoter;
    private volatile int supportType;

    public static SoterDataCenter getInstance() {
        return INSTANCE;
    }

    public SparseArray<String> getAuthKeyNames() {
        return authKeyNames;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isSupportSoter() {
        return supportSoter;
    }

    public void setSupportSoter(boolean supportSoter) {
        this.supportSoter = supportSoter;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }
}
