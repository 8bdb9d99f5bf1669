/*
 * Wraps a WeChat OpenSDK IWXAPI built from an answer's app id, for either a payment (sign model)
 * or an entrust sign-up (business model). Each constructor leaves the other model null, so
 * sendRequest needs the first constructor and entrustRequest the second. Both methods register the
 * app and send the request. When the SDK refuses to send, a common-error PayResp is handed to
 * Pay58 in place of WeChat's answer.
 */
package com.telnetor.sdk.pay.wechat;

import android.content.Context;

import com.telnetor.sdk.api.Pay58;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 拉起微信支付或委托代扣签约：用下单应答中的参数向微信发出支付请求，结果由wxapi.WXPayEntryActivity交回Pay58
 */
public class WeChatPay {
    private final WeChatSignModel model;
    private final WeChatBusinessModel businessModel;
    private final IWXAPI api;

    /**
     * The model must not be null, because its appid is read here. The application context keeps
     * the API from holding on to the calling activity.
     */
    public WeChatPay(Context context, WeChatSignModel model) {
        this.model = model;
        this.businessModel = null;
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), model.appid);
    }

    public WeChatPay(Context context, WeChatBusinessModel businessModel) {
        this.model = null;
        this.businessModel = businessModel;
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), businessModel.appid);
    }

    /**
     * 拉起微信委托代扣签约页；签约参数不全时微信不受理，按失败交回
     */
    public void entrustRequest() {
        // Registering with the app id before sendReq ties the request to that app.
        api.registerApp(businessModel.appid);
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        req.queryInfo = businessModel.queryInfo;
        // When sendReq returns false, the request never reached WeChat and no answer will come
        // back. Reporting the failure keeps the pay flow from waiting indefinitely.
        if (!api.sendReq(req)) {
            reportNotAccepted();
        }
    }

    public boolean checkWXAppInstall() {
        return api.isWXAppInstalled();
    }

    public boolean checkPaySupported() {
        // Compares the installed WeChat's supported API level with the SDK's minimum level for
        // payment.
        return api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 预支付单不完整（如没有签名）时微信不受理，按支付失败交回
     */
    public void sendRequest() {
        api.registerApp(model.appid);
        PayReq req = new PayReq();
        req.appId = model.appid;
        req.partnerId = model.partnerid;
        req.prepayId = model.prepayid;
        // PayReq names its package field packageValue because package is a Java keyword.
        req.packageValue = model.packageValue;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        if (!api.sendReq(req)) {
            reportNotAccepted();
        }
    }

    /**
     * Builds an ERR_COMM response with a fixed message and passes it to Pay58's WeChat event
     * handler, where WeChat's own answers also arrive.
     */
    private void reportNotAccepted() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "微信未受理支付请求";
        Pay58.getInstance().onWXAPIEventHandler(resp);
    }
}
