/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback), which no registry serves. The device has no Soter-capable
 * keystore here: the process result callback.
 */
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T extends SoterProcessResultBase> {
    void onResult(T result);
}
