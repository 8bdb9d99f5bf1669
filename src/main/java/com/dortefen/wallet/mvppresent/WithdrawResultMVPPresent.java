/*
 * Fills the withdraw result page from the WithdrawResultBean parcelled into the bundle under
 * WithdrawResultActivity.PARCEL_PARAMS_NAME. The title, message, cash, type and icon of its result
 * go to the view.
 */
package com.dortefen.wallet.mvppresent;

import android.os.Bundle;

import com.dortefen.model.WithdrawResultBean;
import com.dortefen.wallet.activity.WithdrawResultActivity;
import com.dortefen.wallet.mvpview.IWithdrawResultMVPView;

/**
 * 提现结果页：显示提现页交来的应答内容
 */
public class WithdrawResultMVPPresent implements IWithdrawResultMVPPresent {
    private IWithdrawResultMVPView mView;

    @Override
    public void init(IWithdrawResultMVPView view) {
        mView = view;
    }

    @Override
    public void updateView(Bundle bundle) {
        // A missing view, bundle, bean or result returns early and leaves the view untouched; init
        // must run before updateView.
        if (mView == null || bundle == null) {
            return;
        }
        WithdrawResultBean bean = bundle.getParcelable(WithdrawResultActivity.PARCEL_PARAMS_NAME);
        if (bean == null || bean.result == null) {
            return;
        }
        mView.setResultText(bean.result.title);
        mView.setResultMessage(bean.result.message);
        mView.setResultCash(bean.result.cash);
        mView.setResultType(bean.result.type);
        mView.setResultIcon(bean.result.icon);
    }
}
