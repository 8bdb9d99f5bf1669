/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult), which no registry serves. The device has no Soter-capable
 * keystore here: a process result.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessResultBase<String> {
    public SoterProcessAuthenticationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
