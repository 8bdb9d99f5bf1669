package com.telnetor.sdk.pay.ali;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnetor.sdk.api.Pay58ResultCallback;
import com.telnetor.sdk.base.result.PayResultDetail;

/**
 * Alipay channel of the cashier. The Alipay SDK is not in this build (no vendor library) and the
 * pay server stand-in signs no order, so no payment can be made: every call answers its listener
 * on the main thread with a failure (-1), and the order stays unpaid.
 */
public class Alipay {

    private Pay58ResultCallback listener;

    public void setPayResultListener(Pay58ResultCallback listener) {
        this.listener = listener;
    }

    public void alipay(AlipaySignModel model) {
        alipay(model == null ? null : model.orderInfo);
    }

    public void alipay(String orderInfo) {
        final PayResultDetail detail = new PayResultDetail();
        detail.result = -1;
        detail.message = TextUtils.isEmpty(orderInfo) ? "支付宝订单未签名" : "支付宝不可用";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.pay58ResultCallback(detail);
                }
            }
        });
    }
}
