/*
 * Receives the share callback intent from the rocket open SDK and reports the outcome. onCreate
 * passes the launching intent to the API built by RocketAPIFactory, with this activity as the
 * handler, and that call leads to onResp. onResp maps the error code to a result code, shows a
 * toast, writes an action log, broadcasts the result through ShareUtils and finishes the activity.
 */
package com.dortefen.rocketapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.rocket.android.opensdk.RocketAPIFactory;
import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.share.activity.BaseActivity;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

public class RocketEntryActivity extends BaseActivity implements IRocketAPIEventHandler {

    private static final String TAG = "RocketEntryActivity";

    private final WubaShareInitializer wubaShareSDK;

    public RocketEntryActivity() {
        wubaShareSDK = WubaShareInitializer.instance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an app id the intent is never handled, so onResp does not run and this activity
        // does not finish itself.
        String appId = wubaShareSDK.getShareSettings().getFlipChatAppId();
        if (!TextUtils.isEmpty(appId)) {
            RocketAPIFactory.createRocketAPI(this, appId).handleIntent(getIntent(), this);
        } else {
            ShareLogger.error(TAG, "flipChatAppId is null");
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        String shareResult;
        // Result codes: errorCode 0 gives "1", -2 gives "2", and any other value, such as -1,
        // gives "0". The same string goes to both the action log and the broadcast.
        if (baseResp.errorCode == 0) { // 分享成功
            ToastUtils.showToast(getApplicationContext(), "分享成功");
            shareResult = "1";
            sendShareResultLog("1");
        } else if (baseResp.errorCode == -2) { // 取消分享
            ToastUtils.showToast(getApplicationContext(), "取消分享");
            shareResult = "2";
            sendShareResultLog("2");
        } else {
            ToastUtils.showToast(getApplicationContext(), "分享失败");
            shareResult = "0";
            sendShareResultLog("0");
        }
        ShareUtils.sendShareResultBroadCast(RocketEntryActivity.this, shareResult);
        finish();
    }

    private void sendShareResultLog(String result) {
        ActionLogUtils.writeActionLog(this, "flipchat", "result", result);
    }

}
