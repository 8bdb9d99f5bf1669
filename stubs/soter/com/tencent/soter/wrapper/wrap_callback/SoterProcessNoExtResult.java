/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult), which no registry serves. The device has no Soter-capable
 * keystore here: a process result.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult extends SoterProcessResultBase<Object> {
    public SoterProcessNoExtResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
