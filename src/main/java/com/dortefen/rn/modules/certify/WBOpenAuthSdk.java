/*
 * Lets React Native JavaScript start the certification SDK and query the user's certification
 * list, making sure a phone number is bound first. If none is bound, doPhoneBind registers a login
 * receiver and starts phone binding; a successful bind resumes whichever flow mBindType records.
 * Certification results come back through onActivityResult, and list results through a
 * QueryListListener. Both are delivered to the callbacks stored on the module, and each callback
 * is cleared after it is used.
 */
package com.dortefen.rn.modules.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.QueryListListener;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;

/**
 * 统一认证SDK
 */

public class WBOpenAuthSdk extends WubaReactContextBaseJavaModule {

    public static final String MODULE_NAME = "WBOpenAuthSdk";

    private static final int TYPE_OPEN_AUTH_SDK = 0;
    private static final int TYPE_QUERY_AUTH_LIST = 1;

    public static final int AUTH_REQUEST_CODE = 23000;

    private static String APP_ID = WubaSettingCommon.CERTIFY_APP_ID;

    /**
     * mType and mUrl are saved by openAuthSdk so that doCertifySDK can use them, possibly later
     * after a phone bind finishes.
     */
    private String mType;
    private String mUrl;
    private Callback mOpenAuthCallback;
    private Callback mQueryAuthCallback;
    /**
     * Created once on first use and reused for every later bind attempt.
     */
    private LoginPreferenceUtils.Receiver mReceiver;
    /**
     * Records which flow the receiver resumes after a successful bind. A newer bind request
     * overwrites it.
     */
    private int mBindType;

    public WBOpenAuthSdk(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * 开启认证
     *
     * @param type     相关的类型
     * @param url      跳转的URL
     * @param callback 返回认证的结果
     */
    @ReactMethod
    public void openAuthSdk(String type, String url, Callback callback) {
        if (getActivity() == null) {
            return;
        }
        this.mType = type;
        this.mUrl = url;

        // Any earlier pending certification callback is replaced without being invoked.
        this.mOpenAuthCallback = callback;

        // 先绑定手机，然后调用认证SDK
        if (LoginPreferenceUtils.isPhoneBound()) {
            doCertifySDK();
        } else {
            doPhoneBind(TYPE_OPEN_AUTH_SDK);
        }
    }

    /**
     * 查询认证列表
     *
     * @param callback 认证列表的回调，key = authList
     */
    @ReactMethod
    public void queryAuthList(Callback callback) {
        if (getActivity() == null || getReactApplicationContext() == null) {
            return;
        }

        // Any earlier pending query callback is replaced without being invoked.
        mQueryAuthCallback = callback;

        // 先绑定手机，然后调用查询认证列表接口
        if (LoginPreferenceUtils.isPhoneBound()) {
            doQueryAuth();
        } else {
            doPhoneBind(TYPE_QUERY_AUTH_LIST);
        }
    }


    /**
     * 进行认证列表的请求
     */
    private void doQueryAuth() {
        // The SDK is configured with the current user id and PPU before each query.
        CertifyApp.getInstance().config(APP_ID, LoginPreferenceUtils.getUserId(), LoginPreferenceUtils.getPPU());
        CertifyApp.getInstance().queryListStatus(getReactApplicationContext(), new QueryListListener() {
            @Override
            public void onGetList(ArrayList<CertifyItem> certifyItems) {
                // A null list leaves the callback pending and unanswered.
                if (mQueryAuthCallback == null || certifyItems == null) {
                    return;
                }
                WritableArray writableArray = Arguments.createArray();
                // An empty list still answers with {authList: []}.
                if (certifyItems.size() > 0) {
                    for (CertifyItem item : certifyItems) {
                        if (item == null) {
                            continue;
                        }
                        WritableMap itemMap = Arguments.createMap();
                        itemMap.putString("name", item.getName());
                        itemMap.putString("id", item.getId());
                        itemMap.putInt("status", item.getStatus());
                        itemMap.putString("path", item.getPath());
                        writableArray.pushMap(itemMap);
                    }
                }

                WritableMap resultMap = Arguments.createMap();
                resultMap.putArray("authList", writableArray);

                mQueryAuthCallback.invoke(resultMap);
                // Cleared so that only the first answer reaches JavaScript.
                mQueryAuthCallback = null;
            }

            @Override
            public void onError(int status, String reason) {
                if (mQueryAuthCallback != null) {
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putArray("authList", Arguments.createArray());
                    mQueryAuthCallback.invoke(resultMap);
                    mQueryAuthCallback = null;
                }
            }
        });
    }


    private void doPhoneBind(final int type) {
        mBindType = type;
        if (mReceiver == null) {
            mReceiver = new LoginPreferenceUtils.Receiver() {
                @Override
                public void onLoginFinishReceived(int requestCode, boolean success, Intent data) {
                    super.onLoginFinishReceived(requestCode, success, data);
                    handleResponse(success);
                }

                @Override
                public void onSocialBindFinishedReceived(boolean success, Intent data) {
                    super.onSocialBindFinishedReceived(success, data);
                    handleResponse(success);
                }

                private void handleResponse(boolean success) {
                    // The receiver unregisters itself on its first result, so each registration
                    // handles only one bind outcome.
                    LoginPreferenceUtils.unregisterReceiver(this);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // A failed bind invokes no callback, so the JavaScript callback stays pending.
                    if (success) {
                        if (mBindType == TYPE_OPEN_AUTH_SDK) {
                            doCertifySDK();
                        } else if (mBindType == TYPE_QUERY_AUTH_LIST) {
                            doQueryAuth();
                        }
                    }
                }
            };

        }
        // The receiver is registered on every call, before binding starts, so the result cannot be
        // missed.
        LoginPreferenceUtils.registerReceiver(mReceiver);
        LoginPreferenceUtils.bindPhone();
    }


    /**
     * 进行认证跳转
     */
    private void doCertifySDK() {
        LOGGER.d("WBOpenAuthSdk#doCertifySDK",
                "current auth sdk version is :" + CertifyApp.getVersion());
        CertifyApp.getInstance().config(APP_ID, LoginPreferenceUtils.getUserId(), LoginPreferenceUtils.getPPU());
        if (getActivity() != null) {
            // Only results carrying AUTH_REQUEST_CODE are turned into callbacks in
            // onActivityResult.
            CertifyApp.startCertify(getActivity(), mType, mUrl, new Bundle());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == AUTH_REQUEST_CODE) {
            if (mOpenAuthCallback != null) {
                // 0 -> 0, -100 -> 2, other results -> 1
                switch (resultCode) {
                    case 0:
                        invokeOpenAuthCallback(0);
                        break;
                    case -100:
                        invokeOpenAuthCallback(2);
                        break;
                    default:
                        invokeOpenAuthCallback(1);
                }
            }
        }
    }

    /**
     * Sends {code: result} at most once; the callback is cleared even when it was already null, so
     * later results are ignored.
     */
    private void invokeOpenAuthCallback(int result) {
        if (mOpenAuthCallback != null) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("code", result);
            mOpenAuthCallback.invoke(resultMap);
        }
        mOpenAuthCallback = null;
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Unregisters the bind receiver when the host is destroyed, in case a bind was still in
        // progress.
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
        }
    }

}
