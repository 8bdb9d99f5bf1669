/*
 * Receives the intents WeChat sends back, lets the injected WXAuthImpl parse them with this
 * activity as the handler, and routes SendAuth responses back to it. The activity closes itself
 * when no WXAuthImpl is injected or WeChat's SDK does not handle the intent.
 */
package com.dortefen.loginsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页的基类：把微信带回的 intent 交给注入的 WXAuthImpl 解析，授权结果回到发起授权的回调。
 * 宿主的 wxapi.WXEntryActivity 继承本类，处理分享结果与微信的启动请求
 */
public class WXCallbackEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent for subclasses.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAuth wxAuth = LoginSdk.getWxAuth();
        // instanceof is false for null as well, so a missing or different IWXAuth also finishes
        // the activity.
        if (!(wxAuth instanceof WXAuthImpl) || !((WXAuthImpl) wxAuth).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信发来的请求由子类处理
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other responses, such as share results, are ignored here.
        if (resp instanceof SendAuth.Resp) {
            IWXAuth wxAuth = LoginSdk.getWxAuth();
            if (wxAuth instanceof WXAuthImpl) {
                ((WXAuthImpl) wxAuth).onAuthResp((SendAuth.Resp) resp);
            }
        }
    }
}
