/*
 * Runs one face-verification session at a time through a shared singleton. startFaceVerify stores
 * the caller's callback and params, then either launches CertifyActivity for the "tencent" type or
 * goes straight to openFace. openFace shows a loading dialog and dispatches on the face type
 * string to one of four vendor paths, each of which ends in notifyResult. notifyResult writes the
 * message into the shared FaceParams, fires the activity callback, hides the dialog and then fires
 * the business callback, clearing each callback so it fires once. setActivityCallback must be
 * called before the result arrives for the activity to receive it.
 */
package com.dortefen.certify.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.security.rp.RPSDK;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.dortefen.certify.CertifyActivity;
import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.fragment.FaceFragment;
import com.dortefen.certify.out.ICertifyPlugin;
import com.dortefen.xxzl.logger.Logger;

/**
 * 封装App人脸识别的帮助类
 */
public class FaceHelper {

    // 单列
    private static FaceHelper instance;

    /**
     * Params of the current session, replaced on each startFaceVerify; notifyResult adds the "msg"
     * entry and the default plugin path adds image data, so callbacks read vendor output from
     * here.
     */
    private FaceParams faceParams;
    /**
     * Business-side callback; nulled right after it fires, so a second notifyResult for the same
     * session does not reach it.
     */
    private FaceVerifyCallback callback;
    /**
     * Callback registered by the hosting activity; fired before callback and also cleared after
     * one use.
     */
    private FaceVerifyCallback activityCallback;

    /**
     * The activity argument is not kept; the instance holds no reference to it.
     */
    private FaceHelper(Activity activity) {

    }

    /**
     * Creates the single instance on the first call; later calls return it and ignore their
     * activity argument, so all callers share the session fields above.
     */
    public static FaceHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new FaceHelper(activity);
        }
        return instance;
    }

    /**
     * Returns the builder unchanged; the context is not used.
     */
    public ApiRequest.RequestBuilder withContext(ApiRequest.RequestBuilder builder, Context c) {
        return builder;
    }

    /**
     * Adds ten named params taken from FaceParams and returns the same builder, so calls can be
     * chained.
     */
    public ApiRequest.RequestBuilder fillRequestParams(ApiRequest.RequestBuilder builder, FaceParams params) {
        builder.addParam("bizNO", params.getBizNO())
                .addParam("apiNonce", params.getApiNonce())
                .addParam("apiAppId", params.getApiAppId())
                .addParam("apiSign", params.getApiSign())
                .addParam("orderId", params.getOrderId())
                .addParam("agreementNo", params.getAgreementNo())
                .addParam("cwToken", params.getCwToken())
                .addParam("faceppToken", params.getFaceppToken())
                .addParam("cwLabels", params.getCwLabels())
                .addParam("aliyunOrderNo", params.getAliyunOrderNo());
        return builder;
    }

    public FaceParams getFaceParams() {
        return faceParams;
    }


    /**
     * 开启人脸识别的调用方法入口，这里采用Activity的ForResult的方式接收返回数据的
     *
     * @param fragment Fragment的对象，这里用作数据传输
     * @param params   人脸识别的参数对象
     * @param callback 人脸识别结果返回的监听回调
     */
    public void startFaceVerify(Fragment fragment, FaceParams params, FaceVerifyCallback callback) {
        // Null params end the call at once with the init error code and a null FaceParams; the
        // stored callback and params stay as they were.
        if (params == null) {
            if (callback != null) {
                callback.onFaceVerify(ErrorCode.bodyauth_init_error.getCode(), null);
            }
            return;
        }
        this.callback = callback;
        this.faceParams = params;

        // faceParams must be stored first because isTencentFace reads the field, not the argument.
        if (isTencentFace()) {
            // 只有是腾讯SDK的才会跳转到Activity
            Intent intent = new Intent(fragment.getContext(), CertifyActivity.class);
            Uri.Builder uriBuilder = new Uri.Builder();
            // The intent data carries FaceFragment's simple name as the URI fragment, under the
            // wubacer scheme.
            uriBuilder.scheme("wubacer").path("main.com").fragment(FaceFragment.class.getSimpleName());
            intent.setData(uriBuilder.build());
            // Starting for result from the fragment routes the result back to that fragment's
            // onActivityResult with request code 23000.
            fragment.startActivityForResult(intent, 23000);
        } else {
            // Other face types run directly on the fragment's host activity without leaving the
            // fragment.
            openFace(fragment.getActivity());
        }
    }

    /**
     * 调用Fragment中直接调用Activity进行人脸识别的回调处理，这里主要服务于腾讯SDK的
     *
     * @param callback
     */
    public void setActivityCallback(FaceVerifyCallback callback) {
        activityCallback = callback;
    }

    /**
     * Exact, case-sensitive match against "tencent", the same key openFace switches on.
     */
    private boolean isTencentFace() {
        return faceParams.getFaceType().equals("tencent");
    }

    /**
     * 开始人脸识别的调用入口，这里区分各个厂商的SDK实现并调用
     *
     * @param activity Fragment的父Activity
     */
    public void openFace(final Activity activity) {
        // Without a prior startFaceVerify there are no params, so no dialog is shown and no
        // callback fires.
        if (faceParams == null) {
            return;
        }

        // 显示等待动画
        postShowLoading(activity);

        Log.i("FaceHelper", "openFace: face type " + faceParams.getFaceType());

        // 所有人脸识别的实现，最终必须调用notifyResult方法,通过onFaceVerify回调给业务方
        switch (faceParams.getFaceType()) {
            case "wuba":
                // 人脸识别自实现
                startCwVerify(faceParams, activity);
                break;
            case "tencent":
                // 腾讯人脸识别实现
                startTencentFace(faceParams, activity);
                break;
            case "aliyun":
                // 阿里人脸识别实现
                startAliFace(faceParams, activity);
                break;
            // Any face type other than the three keys above.
            default:
                // 默认是FacePlus人脸识别实现
                startFacePlus(faceParams, activity);
                break;
        }
    }

    private void startAliFace(FaceParams faceParams, final Activity activity) {
        // init runs before every verification, on the same activity that later receives the
        // result.
        AliFaceSdk.getInstance().init(activity);
        Log.i("FaceHelper", "openAliFace");
        AliFaceSdk.getInstance().startVerify(faceParams.getAliToken(), activity, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String s) {
                // AUDIT_PASS reports SUCCESS; AUDIT_NOT with s equal to "-1" (any case) reports
                // code -1 with the CANCEL message; any other outcome parses s as the code, e.g. s
                // "5" gives 5, with a fixed failure message.
                notifyResult(audit == RPSDK.AUDIT.AUDIT_PASS ? ErrorCode.SUCCESS.getCode() : (audit == RPSDK.AUDIT.AUDIT_NOT && s.equalsIgnoreCase("-1") ? -1 : Integer.valueOf(s)), audit == RPSDK.AUDIT.AUDIT_PASS ? ErrorCode.SUCCESS.getMsg() : (audit == RPSDK.AUDIT.AUDIT_NOT && s.equalsIgnoreCase("-1") ? ErrorCode.CANCEL.getMsg() : "阿里认证失败"), activity);
            }
        }, false);
    }

    private void startFacePlus(final FaceParams params, final Activity activity) {
        if (activity == null) {
            return;
        }
        Logger.d("FacePlusApi", "open faceplus " + Thread.currentThread().getName());
        ICertifyPlugin plugin = ICertifyPlugin.getPlugin(activity, "FacePlus");
        // The plugin is looked up by the name "FacePlus" and started with the "start" action and
        // the token; its callback is the only way this path reports back.
        plugin.startAction("start", params.getFaceppToken(), new ICertifyPlugin.CallBack() {
            @Override
            public void onResult(ICertifyPlugin.R r) {
                Logger.d("FacePlusApi", "onResult: " + r.getCode());
                // Image data is saved into the shared params only when the result is not a cancel,
                // so the business callback can read it from FaceParams under "faceppImageData".
                if (!r.isCancel()) {
                    String data = (String) r.get("data");
                    params.put("faceppImageData", data);
                }
                // A cancel always reports ErrorCode.CANCEL whatever code the plugin gave; the
                // message still comes from the plugin's "msg" entry.
                notifyResult(r.isCancel() ? ErrorCode.CANCEL.getCode() : r.getCode(), (String) r.get("msg"), activity);
            }
        });
    }

    private void startCwVerify(FaceParams faceParams, final Activity activity) {
        if (activity == null) {
            return;
        }

        // Set before start so the listener is in place when the result comes; after the first
        // result it removes itself, so this path reports once.
        FaceManager.getInstance().setListener(new FaceResultListener() {
            @Override
            public void onResult(int code, String msg) {
                notifyResult(code, msg, activity);
                FaceManager.getInstance().setListener((FaceResultListener) null);
            }
        });

        FaceManager.getInstance().start(activity, faceParams.getCwLabels(), faceParams.getCwToken(), faceParams.getOrderId());
    }

    private void showLoadingDialog(Activity thisActivity) {
        if (thisActivity != null) {
            // Dialog id 300 must match the id used by hideLoadingDialog; building the dialog is
            // left to the activity's onCreateDialog.
            thisActivity.showDialog(300);
        }
    }

    private void hideLoadingDialog(Activity thisActivity) {
        if (thisActivity != null) {
            // removeDialog also drops the cached dialog, so the next show builds a new one.
            thisActivity.removeDialog(300);
        }
    }

    private void postShowLoading(final Activity thisActivity) {
        // Dialogs must be touched on the main thread, so the call runs directly there and is
        // posted to the main looper from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingDialog(thisActivity);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(thisActivity);
                }
            });
        }
    }

    private void postHideLoading(final Activity thisActivity) {
        // Same thread handling as postShowLoading; off the main thread the hide runs later, after
        // notifyResult has already fired both callbacks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideLoadingDialog(thisActivity);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog(thisActivity);
                }
            });
        }
    }


    /**
     * 所有人脸识别厂商SDK的，识别结果返回的处理入口
     *
     * @param code
     * @param msg
     * @param activity
     */
    private void notifyResult(int code, String msg, Activity activity) {
        // The message is stored before either callback runs, so both can read it from faceParams
        // under "msg".
        if (faceParams != null) {
            faceParams.put("msg", msg);
        }
        // 优先回调给Activity的实现,因为腾讯SDK的返回是Activity
        if (activityCallback != null) {
            activityCallback.onFaceVerify(code, faceParams);
            // Cleared right after firing, so each registration receives one result.
            activityCallback = null;
        }


        // Hidden between the two callbacks, using the activity the vendor path started on.
        postHideLoading(activity);

        if (callback != null) {
            callback.onFaceVerify(code, faceParams);
            // Cleared so a repeated result from the same vendor does not reach the business side
            // twice.
            callback = null;
        }
    }


    /**
     * 启动腾讯人脸认证SDK
     */
    private void startTencentFace(FaceParams faceParams, Activity activity) {
        if (activity == null) {
            return;
        }

        Bundle data = new Bundle();
        // The SDK input is built from the stored params in REFLECTION mode, with the key licence
        // passed last.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceParams.getName(),
                faceParams.getIdType(),
                faceParams.getIdentityCard(),
                faceParams.getAgreementNo(),
                faceParams.getApiAppId(),
                faceParams.getApiAppVersion(),
                faceParams.getApiNonce(),
                faceParams.getApiUserId(),
                faceParams.getApiSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                faceParams.getKeyLicence());
        data.putSerializable("inputData", inputData);
        // Both SDK result pages are turned off, so the outcome reaches the app only through the
        // result listener.
        data.putBoolean("showSuccessPage", false);
        data.putBoolean("showFailPage", false);
        data.putString("ytModelLoc", ModelLocator.getModelPath(activity));
        // init performs the SDK login; verification itself starts only in
        // TencentLoginListener.onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().init(activity, data,
                new TencentLoginListener(this, activity));
    }


    /**
     * 腾讯SDK方面的登录启动操作
     */
    private static class TencentLoginListener implements
            WbCloudFaceVeirfyLoginListner {

        /**
         * Set to null after the first finish or login failure, which turns every later callback of
         * this listener into a no-op.
         */
        private FaceHelper faceHelper;
        private Activity activity;

        private TencentLoginListener(FaceHelper faceHelper, Activity activity) {
            this.faceHelper = faceHelper;
            this.activity = activity;
        }

        @Override
        public void onLoginSuccess() {
            Log.d("FacePlusApi", "onLoginSuccess");
            if (faceHelper == null || activity == null) {
                return;
            }
            WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity, new WbCloudFaceVeirfyResultListener() {
                @Override
                public void onFinish(WbFaceVerifyResult result) {
                    if (faceHelper == null) {
                        return;
                    }
                    // A null result reports faceauth_error.
                    if (result == null) {
                        faceHelper.notifyResult(ErrorCode.faceauth_error.getCode(), ErrorCode.SUCCESS.getMsg(), activity);
                    } else {
                        if (result.isSuccess()) {
                            faceHelper.notifyResult(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg(), activity);
                        } else {
                            WbFaceError error = result.getError();
                            // Code "41000" maps to CANCEL with the SDK's description; any other
                            // all-digit code is reported as its own integer, e.g. "12" becomes 12.
                            if (error != null && error.getCode().equals("41000")) {
                                faceHelper.notifyResult(ErrorCode.CANCEL.getCode(), error.getDesc(), activity);
                            } else if (error != null && TextUtils.isDigitsOnly(error.getCode())) {
                                faceHelper.notifyResult(Integer.parseInt(error.getCode()), error.getDesc(), activity);
                            } else {
                                // A missing or non-numeric code falls back to faceauth_error with
                                // a fixed message.
                                faceHelper.notifyResult(ErrorCode.faceauth_error.getCode(), "腾讯认证失败", activity);
                            }
                        }
                    }
                    faceHelper = null;
                }
            });
        }

        @Override
        public void onLoginFailed(WbFaceError wbFaceError) {
            if (faceHelper == null) {
                return;
            }
            // A null error still reports tencent_error, with a fixed description in place of the
            // SDK's.
            faceHelper.notifyResult(ErrorCode.tencent_error.getCode(), wbFaceError != null ? wbFaceError.getDesc() : "登录失败", activity);
            if ("online".equals("dev")) {
                Log.d("face", wbFaceError.getReason());
            }
            faceHelper = null;
        }
    }


    // 人脸识别的回调
    public interface FaceVerifyCallback {
        /**
         * code is either an ErrorCode value or a vendor code passed through; faceParams is the
         * session's shared object carrying "msg" and any vendor data, or null when startFaceVerify
         * got null params.
         */
        void onFaceVerify(int code, FaceParams faceParams);
    }

}
