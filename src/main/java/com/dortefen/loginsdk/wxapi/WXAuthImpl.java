/*
 * Drives WeChat authorization: auth sends a SendAuth request with loginOrBind as its state and
 * parks the callback, WXCallbackEntryActivity later hands the returned intent to handleIntent, and
 * onAuthResp maps the response code and calls the parked callback. Only one callback is held at a
 * time, so a second auth before the first response replaces the first callback, which is then
 * never called.
 */
package com.dortefen.loginsdk.wxapi;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权实现：向微信客户端发起 SendAuth 请求，结果经 WXCallbackEntryActivity 回到 onAuthResp。
 * 回调码：0 成功，1 取消，2 失败，4 未安装微信客户端
 */
public class WXAuthImpl implements IWXAuth {

    static final int RESULT_OK = 0;
    static final int RESULT_CANCEL = 1;
    static final int RESULT_FAIL = 2;
    static final int RESULT_NOT_INSTALLED = 4;

    private static final String SCOPE = "snsapi_userinfo";

    private final IWXAPI mApi;
    private Callback mPendingCallback;

    public WXAuthImpl(Context context, String appKey) {
        // Holds the application context rather than the one passed in, so the API does not keep an
        // Activity.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appKey, true);
        mApi.registerApp(appKey);
    }

    @Override
    public void auth(String loginOrBind, Callback callback) {
        if (!mApi.isWXAppInstalled()) {
            if (callback != null) {
                callback.onResult(RESULT_NOT_INSTALLED, null, loginOrBind);
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = loginOrBind;
        // Parked before sendReq so it is already in place when the response comes back; a failed
        // send clears it again and reports 2 at once.
        mPendingCallback = callback;
        if (!mApi.sendReq(req)) {
            mPendingCallback = null;
            if (callback != null) {
                callback.onResult(RESULT_FAIL, null, loginOrBind);
            }
        }
    }

    /**
     * 微信回调页收到的 intent 交给微信 SDK 解析
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }

    /**
     * 授权结果交给发起授权时的回调，之后清除
     */
    void onAuthResp(SendAuth.Resp resp) {
        Callback callback = mPendingCallback;
        // Cleared before the call, so a repeated response does not reach the same callback twice.
        mPendingCallback = null;
        if (callback == null) {
            return;
        }
        int resultCode;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            resultCode = RESULT_OK;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            resultCode = RESULT_CANCEL;
        } else {
            // Any other WeChat code, such as ERR_AUTH_DENIED, becomes 2.
            resultCode = RESULT_FAIL;
        }
        // resp.state carries back the loginOrBind sent in auth, and resp.code is WeChat's
        // authorization code.
        callback.onResult(resultCode, resp.code, resp.state);
    }
}
