/*
 * Base class for the Soter network wrappers. Each subclass fills bodyParams in its setRequest,
 * names an endpoint in getNetUrl, and turns a parsed BioAuthBean into the result type Soter
 * expects. execute posts bodyParams through NetBridge and hands the outcome to the callback stored
 * by setCallback, so setCallback and setRequest must run before execute. Successful text goes
 * through parse, while parse exceptions and transport errors reach getCallbackResult as null.
 * Subclasses cover key upload (auth key and ASK), the server support query, and signature upload
 * for opening and for verifying.
 */
package com.dortefen.loginsdk.bioauth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.base.net.NetBridge;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthBean;
import com.dortefen.loginsdk.thirdapi.bioauth.BiometricConsts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteServer<T> {
    private static final String TAG = "BioAuth#RemoteServer";

    private ISoterNetCallback<T> mCallback = null;

    /**
     * Values put here must be non-null, because ConcurrentHashMap throws NullPointerException on a
     * null value, for example if wxAPPID or initToken was never set.
     */
    Map<String, String> bodyParams = new ConcurrentHashMap<>();

    protected abstract String getNetUrl();

    /**
     * Receives null on any network or parse failure, and every subclass below maps null to a
     * failed result.
     */
    abstract T getCallbackResult(BioAuthBean bean);

    public void execute() {
        // The header and extra maps are passed as null, so the injected NetBridge implementation
        // must accept null maps.
        NetBridge.startPostRequest(getNetUrl(), null, bodyParams, null, new NetBridge.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    BioAuthBean bean = parse(json);
                    mCallback.onNetEnd(getCallbackResult(bean));
                } catch (Exception e) {
                    mCallback.onNetEnd(getCallbackResult(null));
                }
            }

            @Override
            public void onError(Exception e) {
                mCallback.onNetEnd(getCallbackResult(null));
            }
        });
    }

    /**
     * Empty text yields a bean instead of an exception, so only malformed JSON throws from here.
     */
    protected BioAuthBean parse(String jsonStr) throws JSONException {
        BioAuthBean bean;
        // A null or empty body is not treated as a network error; it produces a bean from the
        // two-argument constructor rather than from parsed fields.
        if (TextUtils.isEmpty(jsonStr)) {//json解析为空
            SLog.d(TAG, "jsonStr 返回空字符串！！！检查网络或联系服务端解决");
            bean = new BioAuthBean(false, 8);
        } else {
            SLog.d(TAG, "parse:" + jsonStr);
            // 读取 code 以及 data 中的 support、supportType、again
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean = new BioAuthBean();
            // The raw text is kept so subclasses can pass it on, as the key uploads do to their
            // listener on failure.
            bean.setDataJson(jsonStr);
            // Fields missing from the response keep BioAuthBean's defaults, and a data value that
            // is not an object gives null, which skips all three data fields.
            if (jsonObject.has("code")) {
                bean.setCode(jsonObject.optInt("code"));
            }
            if (jsonObject.has("data")) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object != null && object.has("support")) {
                    bean.setMobileSupport(object.optBoolean("support"));
                }
                if (object != null && object.has("supportType")) {
                    bean.setSupportType(object.optInt("supportType"));
                }
                if (object != null && object.has("again")) {
                    bean.setAgain(object.optInt("again"));
                }
            }
        }
        return bean;
    }

    // 保存网络请求结束时使用的回调
    public void setCallback(ISoterNetCallback<T> callback) {
        // Must be called before execute, since the response handlers invoke this callback without
        // a null check.
        SLog.d(TAG, "setCallback" + callback);
        this.mCallback = callback;
    }

    /**
     * Uploads the auth key JSON and its signature. A code of 0 means success; any other code
     * forwards the server's raw JSON to the listener and then reports failure.
     */
    static class RemoteUploadAuthKey extends RemoteServer<IWrapUploadKeyNet.UploadResult> implements IWrapUploadKeyNet {
        private SoterBioAuthImpl.IKeyGenListener listener;

        public RemoteUploadAuthKey(SoterBioAuthImpl.IKeyGenListener listener) {
            this.listener = listener;
        }

        @Override
        IWrapUploadKeyNet.UploadResult getCallbackResult(BioAuthBean bean) {
            // A null bean from a network or parse failure reports failure without calling the
            // listener.
            if (bean != null && bean.getCode() != 0) {
                listener.onGetKeyGenJson(bean.getDataJson());
            }
            return new IWrapUploadKeyNet.UploadResult(bean != null && bean.getCode() == 0);
        }

        @Override
        protected String getNetUrl() {
            return BiometricConsts.getter.getAuthkeyUrl();
        }

        @Override
        public void setRequest(@NonNull UploadRequest request) {
            bodyParams.put("source", SLoginClient.getAPPSource());
            bodyParams.put("appid", BioAuthConstants.wxAPPID);
            bodyParams.put("auth", request.mKeyJson);
            bodyParams.put("sign", request.mKeyJsonSignature);
            bodyParams.put("security", SLoginClient.getSecurity());
        }
    }

    /**
     * Same flow as RemoteUploadAuthKey, but the key goes under "ask" and the request posts to the
     * ASK URL.
     */
    static class RemoteUploadASK extends RemoteServer<IWrapUploadKeyNet.UploadResult> implements IWrapUploadKeyNet {
        private SoterBioAuthImpl.IKeyGenListener listener;

        public RemoteUploadASK(SoterBioAuthImpl.IKeyGenListener listener) {
            this.listener = listener;
        }

        @Override
        IWrapUploadKeyNet.UploadResult getCallbackResult(BioAuthBean bean) {
            if (bean != null && bean.getCode() != 0) {
                listener.onGetKeyGenJson(bean.getDataJson());
            }
            return new IWrapUploadKeyNet.UploadResult(bean != null && bean.getCode() == 0);
        }

        @Override
        protected String getNetUrl() {
            return BiometricConsts.getter.getASKUrl();
        }

        @Override
        public void setRequest(@NonNull UploadRequest request) {
            bodyParams.put("source", SLoginClient.getAPPSource());
            bodyParams.put("appid", BioAuthConstants.wxAPPID);
            bodyParams.put("ask", request.mKeyJson);
            bodyParams.put("sign", request.mKeyJsonSignature);
            bodyParams.put("security", SLoginClient.getSecurity());
        }
    }

    /**
     * Asks the server whether this device may use Soter and which type it supports, and caches
     * some negative answers in SoterStorage.
     */
    static class RemoteGetSupportSoter extends RemoteServer<IWrapGetSupportNet.GetSupportResult> implements IWrapGetSupportNet {

        private Context context;

        public RemoteGetSupportSoter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        IWrapGetSupportNet.GetSupportResult getCallbackResult(BioAuthBean bean) {
            if (bean == null) {
                return new IWrapGetSupportNet.GetSupportResult(false, 0);
            }
            if (bean.getCode() == 0) {
                if (context != null) {
                    // Only a negative answer that the server marks with again equal to 1 is
                    // cached, together with the support type and a local timestamp. Positive
                    // answers and other again values leave storage untouched.
                    if (!bean.isMobileSupport() && bean.getAgain() == 1) {//设备不支持且 again 为 1 时，缓存结果和写入时间
                        SoterStorage.getInstance(context).setIsSupport(bean.isMobileSupport());
                        SoterStorage.getInstance(context).setSupportType(bean.getSupportType());
                        // The cache time is stored as text in this pattern, so anything reading it
                        // back must parse the same format.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        SLog.d(TAG, "support接口写入时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
                        SoterStorage.getInstance(context).setRecordTime(simpleDateFormat.format(new Date(System.currentTimeMillis())));
                    }
                }
                return new IWrapGetSupportNet.GetSupportResult(bean.isMobileSupport(), bean.getSupportType());
            } else {
                // A nonzero code reports unsupported with type 0, whatever the data block said.
                return new IWrapGetSupportNet.GetSupportResult(false, 0);
            }
        }

        @Override
        protected String getNetUrl() {
            return BiometricConsts.getter.getSupportUrl();
        }

        @Override
        public void setRequest(@NonNull GetSupportRequest request) {
            bodyParams.put("source", SLoginClient.getAPPSource());
            bodyParams.put("security", SLoginClient.getSecurity());
            bodyParams.put("model", request.requestJson);
            bodyParams.put("soterversion", BioAuthConstants.SOTER_VERSION);
            bodyParams.put("appId", BioAuthConstants.wxAPPID);

        }
    }

    /**
     * Uploads the signature produced when enabling biometrics and keeps the last bean, so the
     * caller can read the server's data after the callback.
     */
    static class RemoteBiometricOpen extends RemoteServer<IWrapUploadSignature.UploadSignatureResult> implements IWrapUploadSignature {
        int bioType;

        public RemoteBiometricOpen(int bioType) {
            this.bioType = bioType;
        }

        private BioAuthBean bean;

        private void setBean(BioAuthBean _b) {
            bean = _b;
        }

        /**
         * Null until a response arrives, and also null after a failed request.
         */
        public BioAuthBean getBean() {
            return bean;
        }

        @Override
        IWrapUploadSignature.UploadSignatureResult getCallbackResult(BioAuthBean bean) {
            setBean(bean);
            return new IWrapUploadSignature.UploadSignatureResult(bean != null && bean.getCode() == 0);
        }

        @Override
        protected String getNetUrl() {
            return BiometricConsts.getter.getOpenUrl();
        }

        @Override
        public void setRequest(@NonNull UploadSignatureRequest request) {
            bodyParams.put("source", SLoginClient.getAPPSource());
            // Numeric fields are sent as decimal strings because the body map holds only strings.
            bodyParams.put("saltlen", String.valueOf(request.signatureSaltLength));
            bodyParams.put("info", request.signatureJson);
            bodyParams.put("security", SLoginClient.getSecurity());
            bodyParams.put("sign", request.signatureData);
            bodyParams.put("type", String.valueOf(bioType));
            bodyParams.put("soterversion", BioAuthConstants.SOTER_VERSION);
        }
    }

    /**
     * Same result handling as RemoteBiometricOpen, but it posts to the verify URL. Its body
     * carries the challenge token given at construction and no security entry.
     */
    static class RemoteBiometricVerify extends RemoteServer<IWrapUploadSignature.UploadSignatureResult> implements IWrapUploadSignature {
        int bioType;
        private String initToken;

        public RemoteBiometricVerify(String _initToken, int bioType) {
            this.initToken = _initToken;
            this.bioType = bioType;
        }

        private BioAuthBean bean;

        private void setBean(BioAuthBean _b) {
            bean = _b;
        }

        public BioAuthBean getBean() {
            return bean;
        }

        @Override
        IWrapUploadSignature.UploadSignatureResult getCallbackResult(BioAuthBean bean) {
            setBean(bean);
            return new IWrapUploadSignature.UploadSignatureResult(bean != null && bean.getCode() == 0);
        }

        @Override
        protected String getNetUrl() {
            return BiometricConsts.getter.getVerifyUrl();
        }

        @Override
        public void setRequest(@NonNull UploadSignatureRequest request) {
            bodyParams.put("source", SLoginClient.getAPPSource());
            bodyParams.put("challengetoken", initToken);
            bodyParams.put("type", String.valueOf(bioType));
            bodyParams.put("sign", request.signatureData);
            bodyParams.put("info", request.signatureJson);
            bodyParams.put("saltlen", String.valueOf(request.signatureSaltLength));
            bodyParams.put("soterversion", BioAuthConstants.SOTER_VERSION);
        }
    }
}
