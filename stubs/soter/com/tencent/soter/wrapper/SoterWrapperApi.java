/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.SoterWrapperApi), which no registry serves. The device has no Soter-capable
 * keystore here: init records that Soter is not supported and answers code 2; key preparation and authentication answer code 2 as well (cancelled requests 1020); there are no keys to clear or tasks to stop.
 */
package com.tencent.soter.wrapper;

import android.content.Context;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public final class SoterWrapperApi {
    private static final String NOT_SUPPORTED = "soter is not supported on this device";

    private SoterWrapperApi() {
    }

    public static void init(Context context, SoterProcessCallback<SoterProcessNoExtResult> callback, InitializeParam param) {
        SoterDataCenter center = SoterDataCenter.getInstance();
        if (param != null) {
            for (int scene : param.getScenes()) {
                center.getAuthKeyNames().put(scene, "soter_auth_key_" + scene);
            }
        }
        center.setInit(true);
        center.setSupportSoter(SoterCore.isNativeSupportSoter());
        center.setSupportType(0);
        if (param != null && param.getSoterLogger() != null) {
            param.getSoterLogger().i("Soter.SoterWrapperApi", NOT_SUPPORTED);
        }
        if (callback != null) {
            callback.onResult(new SoterProcessNoExtResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    public static boolean isSupportSoter() {
        return SoterDataCenter.getInstance().isInit() && SoterDataCenter.getInstance().isSupportSoter();
    }

    public static int getSupportType() {
        return SoterDataCenter.getInstance().getSupportType();
    }

    /**
     * Neither this method nor requestAuthorizeAndSign checks that init ran, so a caller gets code
     * 2 even before init; the Soter library checks initialisation first and answers a
     * not-initialised error instead.
     */
    public static void prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> callback, boolean isAutoDeleteIfAlreadyExists,
                                      boolean isAutoPrepareASKWhenNotFound, int scene, IWrapUploadKeyNet authKeyNetWrapper,
                                      IWrapUploadKeyNet askNetWrapper) {
        if (callback != null) {
            callback.onResult(new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    /**
     * Cancelling counts here only if it happens before the call, which gives 1020. The answer
     * comes at once, so a later asyncCancelBiometricAuthentication changes nothing, unlike Soter,
     * where it stops a biometric prompt that is still running.
     */
    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback, AuthenticationParam param) {
        if (param != null && param.getSoterBiometricCanceller() != null && param.getSoterBiometricCanceller().isCanceled()) {
            if (param.getSoterBiometricStateCallback() != null) {
                param.getSoterBiometricStateCallback().onAuthenticationCancelled();
            }
            if (callback != null) {
                callback.onResult(new SoterProcessAuthenticationResult(1020, "user cancelled"));
            }
            return;
        }
        SoterBiometricStateCallback stateCallback = param == null ? null : param.getSoterBiometricStateCallback();
        if (stateCallback != null) {
            stateCallback.onAuthenticationError(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED);
        }
        if (callback != null) {
            callback.onResult(new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_SOTER_NOT_SUPPORTED, NOT_SUPPORTED));
        }
    }

    public static void clearAllKey() {
        // prepareAuthKey never makes a key on this device, so there is none to delete.
    }

    public static void tryStopAllSoterTask() {
        // init, prepareAuthKey and requestAuthorizeAndSign answer at once; no task is left running.
    }
}
