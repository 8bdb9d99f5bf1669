/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase), which no registry serves. The device has no Soter-capable
 * keystore here: a process result: code 0 success, 2 Soter not supported, 1020 cancelled, others failures.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase<T> {
    public static final int ERR_OK = 0;
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    public int errCode;
    public String errMsg;
    private T extData;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public SoterProcessResultBase(int errCode, String errMsg, T extData) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = extData;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getExtData() {
        return extData;
    }

    public boolean isSuccess() {
        return errCode == ERR_OK;
    }

    @Override
    public String toString() {
        return "errCode: " + errCode + ", errMsg: " + errMsg;
    }
}
