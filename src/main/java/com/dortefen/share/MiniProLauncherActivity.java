package com.dortefen.share;

import android.app.Activity;
import android.os.Bundle;

import com.dortefen.share.api.IShareJump;
import com.dortefen.share.api.WubaShareInitializer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Route core/callWXMiniPro: opens the WeChat mini-program that the route's params name
 * ({wxminiproid, wxminipropath, versiontype}); when WeChat cannot open it the share error page
 * is shown instead.
 */
public class MiniProLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IShareJump jump = WubaShareInitializer.instance().getJump();
        try {
            JSONObject params = new JSONObject(jump.getJumpProtocolFromIntent(getIntent()));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = params.optString("wxminiproid");
            req.path = params.optString("wxminipropath");
            req.miniprogramType = params.optInt("versiontype");
            IWXAPI api = WXAPIFactory.createWXAPI(this, WubaShareInitializer.instance().getShareSettings().getWxAppId());
            if (api.isWXAppInstalled() && api.sendReq(req)) {
                finish();
                return;
            }
        } catch (Exception e) {
            // unreadable params: the error page below
        }
        jump.jumpToErrorPage(this);
    }
}
