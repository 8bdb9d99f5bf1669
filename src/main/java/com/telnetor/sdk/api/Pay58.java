package com.telnetor.sdk.api;

import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.result.PayResultDetail;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 支付SDK入口：微信支付回调页（wxapi.WXPayEntryActivity）把微信的结果交到这里，再转给收银台页面
 */
public final class Pay58 {
    private static final Pay58 INSTANCE = new Pay58();

    private Pay58() {
    }

    public static Pay58 getInstance() {
        return INSTANCE;
    }

    /**
     * 微信结果码转为支付结果：0成功、-2用户取消、其它失败(-1)；没有等待结果的收银台时丢弃
     */
    public void onWXAPIEventHandler(BaseResp resp) {
        Pay58ResultCallback listener = ResultManager.getIstance().getWXResultListener();
        if (listener == null || resp == null) {
            return;
        }
        PayResultDetail detail = new PayResultDetail();
        detail.payType = 0;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            detail.result = 0;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            detail.result = -2;
        } else {
            detail.result = -1;
        }
        detail.message = resp.errStr;
        listener.pay58ResultCallback(detail);
    }
}
