/*
 * Stand-in for the maker's payment SDK bridge (com.dortefen.publish.pay), a billing service that is not rebuilt
 * here. No payment can be made, so every payment request is answered unpaid through payError.
 */
package com.dortefen.publish.pay;

import android.app.Activity;

import org.json.JSONObject;

public class PayDealCompat {

    /** The payment was not made. */
    public static final int PAY_NOT_MADE = -1;

    private final Activity mActivity;
    private final IPayResult<String> mPayResult;

    public PayDealCompat(Activity activity, IPayResult<String> payResult) {
        mActivity = activity;
        mPayResult = payResult;
    }

    public void dealPayAction(JSONObject transaction) {
        if (mPayResult != null) {
            mPayResult.payError(PAY_NOT_MADE);
        }
    }
}
