/*
 * Runs biometric open and verify flows on the Tencent SOTER wrapper. Each request first gets a
 * canceller. If SOTER reports no support yet, the module is initialised, reusing support state
 * saved in SoterStorage when present. The app secure key and the scene-1 auth key are then
 * prepared if either is missing or invalid, and finally the system prompt signs the challenge
 * through the supplied upload wrapper. Results reach the caller's IBioRequestListener as a
 * BioAuthBean, and prompt state changes go to the optional IBioAuthStateListener. Cancellers are
 * kept in a lock-guarded set so cancel() can stop pending flows, and each stage checks its
 * canceller's flag before starting.
 */
package com.dortefen.loginsdk.bioauth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.soter.core.SoterCore;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthBean;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioAuthStateListener;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioRequestListener;
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class SoterBioAuthImpl implements IBiometricAuth {

    /**
     * Holds every canceller created by open and verify; guarded by lock, and emptied only by
     * cancel(), which flags and aborts each entry.
     */
    private Set<CustomTaskCanceller> cancellerSet = new HashSet<>();
    private final Object lock = new Object();


    private static final String TAG = "BioAuth#SoterBioAuthImpl";
    private Context context;

    /**
     * Stores wxAPPID in a static field of BioAuthConstants, so the value is shared by all
     * instances and the last constructor call wins.
     */
    public SoterBioAuthImpl(@NonNull Context context, @NonNull String wxAPPID) {
        this.context = context;
        BioAuthConstants.wxAPPID = wxAPPID;
        try {
            Log.i("SoterBioAuthImpl", "SoterBioAuthImpl: 1.0.3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each canceller's flag before asking it to abort, so flows that have not reached the
     * prompt yet stop at their next canceller check (init, prepareAuthKey or
     * startFingerprintAuthentication) with code 1020.
     */
    @Override
    public void cancel() {

        synchronized (lock) {
            for (CustomTaskCanceller cancel : cancellerSet) {
                if (cancel != null) {
                    cancel.isCancel = true;
                    cancel.asyncCancelBiometricAuthentication();
                }

            }
            // Cleared cancellers stay flagged, so a flow still holding one keeps being stopped;
            // later open or verify calls create fresh ones.
            cancellerSet.clear();
        }
    }

    @Override
    public void clear() {
        // After all keys are removed, the key check in handleVerify fails on the next flow and
        // prepareAuthKey runs again.
        SoterWrapperApi.clearAllKey();
    }

    @Override
    public void init() {
        // With no canceller and no callback, the cancel check is skipped and the init result is
        // reported to nobody; only the support state in SoterDataCenter is updated.
        init(null, null);
    }

    @Override
    public int isReady(@BioType int bioType) {
        SLog.d(TAG, "isReady");
        // Delegates the readiness check to CheckerHandler with the held context and returns its
        // int unchanged.
        return CheckerHandler.checkState(context, bioType);
    }

    @Override
    public void open(@NonNull int bioType,
                     @NonNull String challenge,
                     @NonNull IBioRequestListener requestListener,
                     IBioAuthStateListener userStateListener) {
        // The canceller is registered before the challenge check, so cancel() sees it even when
        // this call returns early.
        CustomTaskCanceller canceller = new CustomTaskCanceller();
        addCanceller(canceller);
        // A null or empty challenge is answered at once with failure code 10, and no SOTER work
        // starts.
        if (TextUtils.isEmpty(challenge)) {
            SLog.d(TAG, "传入challenge为非法空值！！！");
            if (requestListener != null) {
                requestListener.onResult(new BioAuthBean(false, 10));
            }
            return;
        }
        // The open wrapper is the signature upload step; after authentication its getBean() result
        // becomes the listener's answer on success.
        IWrapUploadSignature requestOpenWrapper = new RemoteServer.RemoteBiometricOpen(bioType);
        handleBioAuthProcess(bioType, challenge, canceller, requestListener, userStateListener, requestOpenWrapper);
    }

    private void addCanceller(CustomTaskCanceller customTaskCanceller) {
        synchronized (lock) {
            cancellerSet.add(customTaskCanceller);
        }
    }

    @Override
    public void shutDown() {
        SLog.d(TAG, "shutDown！");
        SoterWrapperApi.tryStopAllSoterTask();
    }

    @Override
    public void verify(@NonNull int bioType,
                       @NonNull String token,
                       @NonNull String orgFeature,
                       @NonNull IBioRequestListener requestListener,
                       IBioAuthStateListener userStateListener) {
        CustomTaskCanceller canceller = new CustomTaskCanceller();
        addCanceller(canceller);
        // Both token and orgFeature must be non-empty; if either is missing, the listener gets
        // failure code 10.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(orgFeature)) {
            SLog.d(TAG, "传入challenge为非法空值！！！");
            if (requestListener != null) {
                requestListener.onResult(new BioAuthBean(false, 10));
            }
            return;
        }
        // orgFeature goes into the verify wrapper, while token is used as the prompt's challenge.
        IWrapUploadSignature requestVerifyWrapper = new RemoteServer.RemoteBiometricVerify(orgFeature, bioType);
        handleBioAuthProcess(bioType, token, canceller, requestListener, userStateListener, requestVerifyWrapper);
    }

    /**
     * Runs init first only when SoterWrapperApi reports no support yet. After init, isInitOK must
     * also confirm that the device type fits bioType before the keys are checked.
     */
    private void handleBioAuthProcess(@NonNull int bioType,
                                      @NonNull String token,
                                      CustomTaskCanceller canceller,
                                      IBioRequestListener requestListener,
                                      IBioAuthStateListener userStateListener,
                                      IWrapUploadSignature requestWrapper) {
        //先确认是否初始化过了
        if (!SoterWrapperApi.isSupportSoter()) {
            SLog.d(TAG, "没有初始化，自动调一把初始化过程");
            init(canceller, new IOnInited() {
                @Override
                public void onInited(CustomTaskCanceller canceller, SoterProcessNoExtResult initResult) {
                    if (isInitOK(initResult, bioType)) {
                        SLog.d(TAG, "生物指纹校验模块请求support成功" + initResult.getErrCode());
                        handleVerify(bioType, token, requestListener, userStateListener, requestWrapper, canceller);
                    } else {
                        onInitFailed(initResult, requestListener);
                    }
                }
            });
        } else {
            handleVerify(bioType, token, requestListener, userStateListener, requestWrapper, canceller);
        }
    }

    private void handleVerify(@NonNull int bioType,
                              @NonNull String token,
                              IBioRequestListener requestListener,
                              IBioAuthStateListener userStateListener,
                              IWrapUploadSignature requestVerifyWrapper,
                              CustomTaskCanceller canceller
    ) {
        //确认key有没有生成过，且有效
        final String mAuthKeyName = SoterDataCenter.getInstance().getAuthKeyNames().get(1, "");
        // The auth key name is the one registered for scene 1, matching setScenes(1) in init and
        // setScene(1) in the prompt. Authentication starts directly only if the app secure key and
        // that auth key both exist and are valid.
        if (SoterCore.hasAppGlobalSecureKey() && SoterCore.isAppGlobalSecureKeyValid() && SoterCore.hasAuthKey(mAuthKeyName) && SoterCore.isAuthKeyValid(mAuthKeyName, true)) {
            // 已经有key，开始认证
            startFingerprintAuthentication(bioType, token, requestListener, userStateListener, canceller, requestVerifyWrapper);
        } else {
            // 无key，去API获取秘钥
            SLog.d(TAG, String.format("ask是否存在？%s ask是否有效？%s authkey是否存在？%s authkey是否有效？%s", SoterCore.hasAppGlobalSecureKey(), SoterCore.isAppGlobalSecureKeyValid(), SoterCore.hasAuthKey(mAuthKeyName), SoterCore.isAuthKeyValid(mAuthKeyName, true)));
            // Upload wrappers report key JSON through keyGenListener; the reference holds the last
            // value reported, so a failed preparation can pass it back in the bean.
            final AtomicReference<String> callKeyGenJson = new AtomicReference<>();
            IKeyGenListener keyGenListener = new IKeyGenListener() {
                @Override
                public void onGetKeyGenJson(String keyGenJson) {
                    callKeyGenJson.set(keyGenJson);
                }
            };
            // On success the prompt starts with the newly prepared keys; on failure the SOTER
            // result code is returned rather than a local one.
            prepareAuthKey(new IOnAuthKeyPrepared() {
                @Override
                public void onResult(boolean success, int resultCode, String resultMsg) {
                    if (success) {
                        startFingerprintAuthentication(bioType, token, requestListener, userStateListener, canceller, requestVerifyWrapper);
                    } else {
                        SLog.d(TAG, "ask,authkey部署失败" + resultCode);
                        if (requestListener != null) {
                            // callKeyGenJson is null if no upload wrapper of this call reported JSON.
                            requestListener.onResult(new BioAuthBean(false, resultCode, callKeyGenJson.get()));
                        }

                    }
                }
            }, keyGenListener, canceller);
        }
    }

    /**
     * Lets the ASK and auth key upload wrappers hand back a key-generation JSON string.
     */
    interface IKeyGenListener {
        void onGetKeyGenJson(String json);
    }

    /**
     * Needs a successful result plus support recorded in SoterDataCenter, and the support type
     * must be 3 or equal to bioType. For example, stored type 3 accepts any bioType, while stored
     * type 2 accepts only bioType 2.
     */
    private boolean isInitOK(SoterProcessNoExtResult initResult, @BioType int bioType) {
        return initResult != null && initResult.isSuccess()
                && SoterDataCenter.getInstance().isSupportSoter()
                && (SoterDataCenter.getInstance().getSupportType() == 3 || SoterDataCenter.getInstance().getSupportType() == bioType);
    }

    /**
     * A failed result that still carries code 0 is reported as code 12, so the caller never gets a
     * failure with a zero code; other codes pass through. With a null result or listener, nothing
     * is reported.
     */
    private void onInitFailed(SoterProcessNoExtResult initResult, IBioRequestListener requestListener) {
        if (initResult != null && requestListener != null) {
            if (initResult.getErrCode() == 0) {
                //只要有错误就返回唤起验证客户端失败
                requestListener.onResult(new BioAuthBean(false, 12));
            } else {//其他错误
                requestListener.onResult(new BioAuthBean(false, initResult.getErrCode()));
            }
            SLog.d(TAG, "生物指纹校验模块请求support过程中发生异常：errorMsg：" + initResult.getErrMsg() + "errorCode：" + initResult.getErrCode());
            SLog.d(TAG, "isSuccess：" + initResult.isSuccess() + "，isSupportSoter：" + SoterDataCenter.getInstance().isSupportSoter() + "，supportType：" + SoterDataCenter.getInstance().getSupportType());
        } else {
            SLog.d(TAG, "requestListener为空，不处理后续流程");
        }
    }

    /**
     * Calls shutDown() first, which stops every running SOTER task, including those of other
     * pending flows.
     */
    private void init(final CustomTaskCanceller canceller, final IOnInited callBack) {
        SLog.d(TAG, "initBioModule");
        shutDown();
        // A flagged canceller ends the flow here with code 1020, before any SOTER call.
        if (canceller != null && canceller.isCancel) {
            SLog.d(TAG, "initcancel");
            if (callBack != null) {
                callBack.onInited(canceller, new SoterProcessNoExtResult(1020, "用户取消"));
            }
            return;
        }
        // When support state was saved earlier, no support network wrapper is passed and the saved
        // values are written into SoterDataCenter after init. Otherwise RemoteGetSupportSoter is
        // passed as the support request.
        boolean isRequestSuccessed = SoterStorage.getInstance(context).isRequestSuccessed();
        RemoteServer.RemoteGetSupportSoter getSupportSOTEWrapper = null;
        if (!isRequestSuccessed) {//判断是否请求过接口，没有则设置
            SLog.d(TAG, "support请求体赋值，准备请求support接口");
            getSupportSOTEWrapper = new RemoteServer.RemoteGetSupportSoter(context);
        }
        InitializeParam initParams = new InitializeParam.InitializeParamBuilder()
                .setGetSupportNetWrapper(getSupportSOTEWrapper)
                .setScenes(1)//指纹校验场景
                .setSoterLogger(new BioAuthLogger())
                .build();
        SoterWrapperApi.init(context, new SoterProcessCallback<SoterProcessNoExtResult>() {
            @Override
            public void onResult(@NonNull SoterProcessNoExtResult result) {
                // These values are copied after SoterWrapperApi.init reports, so they replace what
                // init set in SoterDataCenter before the callback runs; isInitOK reads them next.
                if (isRequestSuccessed) {
                    SLog.d(TAG, "之前成功请求过support接口，手动赋值，isSupportSoter:" + SoterStorage.getInstance(context).getIsSupport() + ",supportType:" + SoterStorage.getInstance(context).getSupportType());
                    SoterDataCenter.getInstance().setSupportSoter(SoterStorage.getInstance(context).getIsSupport());
                    SoterDataCenter.getInstance().setInit(true);
                    SoterDataCenter.getInstance().setSupportType(SoterStorage.getInstance(context).getSupportType());
                }
                if (callBack != null) {
                    callBack.onInited(canceller, result);
                }
            }
        }, initParams);
    }

    private interface IOnInited {
        void onInited(CustomTaskCanceller cancel, SoterProcessNoExtResult result);
    }

    private interface IOnAuthKeyPrepared {
        void onResult(boolean success, int resultCode, String resultMsg);
    }

    /**
     * Stops with code 1020 if cancelled; otherwise asks SoterWrapperApi to prepare keys for scene
     * 1, and success means error code 0. Both upload wrappers share keyGenListener, so whichever
     * reports last sets the JSON.
     */
    private void prepareAuthKey(final IOnAuthKeyPrepared callback, final IKeyGenListener keyGenListener, CustomTaskCanceller canceller) {
        if (canceller != null && canceller.isCancel) {
            if (callback != null) {
                callback.onResult(false, 1020, "用户取消");
            }
            return;
        }

        SLog.d(TAG, "prepareAuthKey");
        SoterWrapperApi.prepareAuthKey(new SoterProcessCallback<SoterProcessKeyPreparationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessKeyPreparationResult result) {
                SLog.d(TAG, result.getErrCode() + result.getErrMsg());
                if (callback != null) {
                    callback.onResult(result.errCode == 0, result.errCode, result.getErrMsg());
                }
            }
        }, false, true, 1
                , new RemoteServer.RemoteUploadAuthKey(keyGenListener)
                , new RemoteServer.RemoteUploadASK(keyGenListener));
    }

    /**
     * A flagged canceller reports 1020 to both the state listener and the result callback instead
     * of showing the prompt. Otherwise the prompt is built for scene 1 with the challenge
     * prefilled and the canceller attached, so cancel() can dismiss it. The wrapper handles the
     * signature, and state changes are forwarded through BiometricStateListener.
     */
    private void startFingerprintAuthentication(
            @NonNull final int bioType,
            @NonNull String challenge,
            final IBioAuthStateListener userStateListener,
            IWrapUploadSignature requestWrapper,
            CustomTaskCanceller canceller,
            SoterProcessCallback<SoterProcessAuthenticationResult> authenticationMaterial) {

        if (canceller != null && canceller.isCancel) {
            if (userStateListener != null)
                userStateListener.onFinished(1020);
            if (authenticationMaterial != null) {
                authenticationMaterial.onResult(new SoterProcessAuthenticationResult(1020, "用户取消"));
            }
            return;
        }
        SLog.d(TAG, "开始指纹认证！requestAuthorizeAndSign");
        SoterWrapperApi.requestAuthorizeAndSign(authenticationMaterial,
                new AuthenticationParam.AuthenticationParamBuilder()
                        .setScene(1)
                        .setContext(context)
                        .setBiometricType(bioType)
                        .setSoterBiometricCanceller(canceller)
                        .setPrefilledChallenge(challenge)
                        .setIWrapUploadSignature(requestWrapper)
                        .setSoterBiometricStateCallback(new BiometricStateListener(userStateListener))
                        .build());
    }

    /**
     * Turns the SOTER result into a BioAuthBean. On success the wrapper's own bean is passed
     * as-is; it stays null for a wrapper that is neither open nor verify. On failure, a new bean
     * carries the SOTER error code and the wrapper bean's JSON, if any.
     */
    private void startFingerprintAuthentication(
            @NonNull final int bioType,
            @NonNull String challenge,
            IBioRequestListener bioRequestListener,
            IBioAuthStateListener userStateListener,
            CustomTaskCanceller canceller,
            IWrapUploadSignature requestWrapper) {
        startFingerprintAuthentication(bioType, challenge, userStateListener, requestWrapper, canceller, new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(@NonNull SoterProcessAuthenticationResult result) {
                SLog.d(TAG, String.format("指纹校验finished: result: %s, 签名数据: %s", result.toString(), result.getExtData() != null ? result.getExtData().toString() : null));
                BioAuthBean bioAuthBean = null;
                if (requestWrapper instanceof RemoteServer.RemoteBiometricOpen) {
                    bioAuthBean = ((RemoteServer.RemoteBiometricOpen) requestWrapper).getBean();
                } else if (requestWrapper instanceof RemoteServer.RemoteBiometricVerify) {
                    bioAuthBean = ((RemoteServer.RemoteBiometricVerify) requestWrapper).getBean();
                }
                if (bioRequestListener != null) {
                    if (result.isSuccess()) {
                        bioRequestListener.onResult(bioAuthBean);
                    } else {
                        bioRequestListener.onResult(new BioAuthBean(false, result.getErrCode(), bioAuthBean != null ? bioAuthBean.getDataJson() : null));
                    }
                } else {
                    SLog.d(TAG, "is Null:" + (bioRequestListener == null));
                }


            }
        });
    }

    /**
     * Source-only marker annotation; it lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueryKind {
    }

    /**
     * Source-only marker for biometric type ints; it lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BioType {
    }
}
