/*
 * Handles WeChat payment callbacks. onCreate and onNewIntent pass the launching Intent to the
 * IWXAPI handler, which calls back onReq or onResp. When the static IS_WEB_PAY flag is set, onResp
 * broadcasts the error code locally and clears the flag; otherwise it passes the response to
 * Pay58. In both cases the activity then finishes.
 */
package com.norsafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.telnetor.sdk.api.Pay58;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.norsafen.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Action of the local broadcast that carries the WeChat error code as the int extra msg;
     * receivers must register through LocalBroadcastManager to get it.
     */
    private static final String INTENT_ACTION = "com.dortefen.intent.WX_PAY";
    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.d("PAYSDK", "onCreate = ");
        setContentView(R.layout.wxapi);
        try {
            // If this throws, api may stay null; the try in onNewIntent then catches the resulting
            // NullPointerException.
            api = WXAPIFactory.createWXAPI(this, WubaSettingCommon.CONSUMER_KEY_WEIXIN);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LOGGER.e("WXPayEntryActivity", "onCreate error" + e);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, since a reused activity would otherwise still return
        // its first Intent.
        setIntent(intent);
        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            LOGGER.e("WXPayEntryActivity", "onNewIntent error" + e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        LOGGER.d("PAYSDK", "onReq openid= " + req.openId);
        LOGGER.d("PAYSDK", "onReq transaction= " + req.transaction);
    }

    @Override
    public void onResp(BaseResp resp) {
        LOGGER.d("PAYSDK", "onResp = " + resp);
        LOGGER.d("PAYSDK", "onResp.errstr = " + resp.errStr);
        LOGGER.d("PAYSDK", "onResp.openid = " + resp.openId);
        LOGGER.d("PAYSDK", "onResp.transaction = " + resp.transaction);
        LOGGER.d("PAYSDK", "onResp.errorcode = " + resp.errCode);
        // 微信支付完成后，发送广播通知状态
        if (WubaSetting.IS_WEB_PAY) {
            LOGGER.d("WXPayEntryActivity", "wx pay  finished, try to notify tradeline, state:" + resp.errCode);
            Intent intent = new Intent();
            intent.setAction(INTENT_ACTION);
            intent.putExtra("msg", resp.errCode);
            // A LocalBroadcastManager broadcast is delivered only within this app's process.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            LOGGER.d("WXEntryActivity", "send broadcast...");
            // Reset so the flag covers a single payment; the next response goes to Pay58 unless
            // the flag is set again.
            WubaSetting.IS_WEB_PAY = false;
            finish();
            return;

        }

        try {
            // Exceptions from Pay58 are logged, so the activity still reaches finish.
            Pay58.getInstance().onWXAPIEventHandler(resp);
        } catch (Exception e) {
            LOGGER.e("WXPayEntryActivity", "onResp error" + e);
        }
        finish();

    }

    @Override
    public AssetManager getAssets() {
        // The same split-install resource loading as in WXEntryActivity, before each asset and
        // resource lookup.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
