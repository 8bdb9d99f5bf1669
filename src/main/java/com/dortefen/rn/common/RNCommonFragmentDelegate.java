/*
 * Thin wrapper registered with WubaRNManager by fragment id, handing callers the real
 * RNCommonFragment through getRealFragment.
 */
package com.dortefen.rn.common;

/**
 * RN通用页面的代理，模块通过它找到真正承载bundle的RNCommonFragment
 */
public class RNCommonFragmentDelegate {

    private final RNCommonFragment mRealFragment;

    public RNCommonFragmentDelegate(RNCommonFragment realFragment) {
        mRealFragment = realFragment;
    }

    public RNCommonFragment getRealFragment() {
        return mRealFragment;
    }
}
