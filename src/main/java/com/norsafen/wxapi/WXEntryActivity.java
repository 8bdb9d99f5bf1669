/*
 * Receives WeChat callbacks for this app. A request from WeChat opens the launch activity by class
 * name, passes any extInfo from a show-message request as the Intent data, and finishes. A
 * response is mapped to a share result code. Only share responses get a toast and a ShareUtils
 * broadcast, plus a coin-task check when the transaction extra was present; other responses only
 * reach the base class before the activity finishes. Resource lookups load split-install resources
 * first.
 */
package com.norsafen.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.loginsdk.wxapi.WXCallbackEntryActivity;
import com.dortefen.share.taskcenter.TaskController;
import com.dortefen.share.utils.ShareUtils;

/**
 * 微信分享，授权登录回调
 *
 */
public class WXEntryActivity extends WXCallbackEntryActivity {

    /**
     * Set to "1" on success, "2" on cancel and "0" on any other error; it stays null for a
     * successful response that is not a share.
     */
    private String mShareResult; // 分享结果
    private String mTransaction; // 分享时的transaction


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set if the base class dispatches onResp
        // from within its own onCreate.
        mTransaction = getIntent().getStringExtra("_wxapi_baseresp_transaction");
        super.onCreate(savedInstanceState);
        LOGGER.d("zzp", "WXEntryActivity:onCreate" + getTaskId() + "," + hashCode());
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        LOGGER.d("zzp", "WXEntryActivity:onReq");
        // 微信启动跳转
        Intent mIntent = new Intent();
        String extras = null;
        // 4: 从微信展示消息的请求
        if (4 == baseReq.getType()) {
            ShowMessageFromWX.Req resp = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage message = resp.message;
            if (resp != null && message != null) {
                WXAppExtendObject extObject = (WXAppExtendObject) message
                        .mediaObject;
                if (extObject != null) {
                    extras = extObject.extInfo;
                }
            }
        }

        // The target is named by a string, so renaming that activity breaks this launch without
        // any compile error.
        mIntent.setClassName(this, "com.norsafen.launch.EscMajiaLaunchActivity");
        if (!TextUtils.isEmpty(extras)) {
            mIntent.setData(Uri.parse(extras));
        }
        startActivity(mIntent);
        finish();
        LOGGER.d("zzp", "Activity started");
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 操作成功
                if (resp instanceof SendMessageToWX.Resp) {
                    if (mTransaction != null) {
                        checkCoinTask();
                    }
                    mShareResult = "1";
                    ToastUtils.showToast(this, "分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                mShareResult = "2";
                break;
            default:
                mShareResult = "0";
                String msg = TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr;
                if (resp instanceof SendMessageToWX.Resp) {
                    ToastUtils.showToast(this, "分享失败  " + msg);
                }
                break;
        }
        // Limited to share responses, the same condition that governs the toasts above.
        if (resp instanceof SendMessageToWX.Resp) {
            LOGGER.d("zzp", "result = " + mShareResult);
            sendShareResultBroadCast(this, mShareResult);
            LOGGER.d("zzp", "send broadcast");
        }
        finish();
    }


    /**
     * @param context 上下文
     * @param result  分享结果
     */
    public void sendShareResultBroadCast(Context context, String result) {
        // Sends mShareResult, the value onResp has just set, through ShareUtils.
        ShareUtils.sendShareResultBroadCast(context, mShareResult);
    }

    /**
     * 微信分享校验：分享任务
     */
    private void checkCoinTask() {
        LOGGER.d("zzp", "分享type=" + mTransaction);
        // mTransaction is parsed as a Uri; a missing type or task query parameter is passed on as
        // null.
        Uri uri = Uri.parse(mTransaction);
        TaskController.checkCoinTask(this, uri.getQueryParameter("type"), uri.getQueryParameter("task"));
    }


    @Override
    public AssetManager getAssets() {
        // Loads split-install resources into this activity before each lookup so that resources
        // from on-demand modules resolve here; getResources does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
