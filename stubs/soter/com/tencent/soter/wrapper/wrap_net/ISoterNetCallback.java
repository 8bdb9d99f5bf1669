/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.ISoterNetCallback), which no registry serves. The device has no Soter-capable
 * keystore here: the network result callback.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetCallback<T> {
    void onNetEnd(T result);
}
