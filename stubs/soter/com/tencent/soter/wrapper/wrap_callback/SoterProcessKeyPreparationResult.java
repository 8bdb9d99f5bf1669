/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult), which no registry serves. The device has no Soter-capable
 * keystore here: a process result.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessKeyPreparationResult extends SoterProcessResultBase<Object> {
    public SoterProcessKeyPreparationResult(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
