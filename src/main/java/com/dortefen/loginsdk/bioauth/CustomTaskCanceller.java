/*
 * Adds a volatile cancel flag, visible across threads, to the Soter canceller.
 */
package com.dortefen.loginsdk.bioauth;

import com.tencent.soter.core.biometric.SoterBiometricCanceller;

/**
 * 一次开通/校验流程的取消器：isCancel在取消时先置位，尚未开始的步骤（初始化、准备密钥、认证）见到它即以1020结束
 */
public class CustomTaskCanceller extends SoterBiometricCanceller {
    public volatile boolean isCancel;
}
