/*
 * Contract for the withdraw page presenter, called by its view and by WithdrawAdapter's balance
 * rows; init supplies the view the handlers report to.
 */
package com.dortefen.wallet.mvppresent;

import android.app.Activity;

import com.dortefen.model.WithdrawBean;
import com.dortefen.mvp.WubaMvpPresenter;
import com.dortefen.wallet.mvpview.IWithdrawMVPView;

public interface IWithdrawMVPPresent extends WubaMvpPresenter {
    void init(IWithdrawMVPView view);

    void loadData();

    /** 列表中一项余额的提现按钮 */
    void onWithdrawItemClick(WithdrawBean.WithdrawData data);

    /**
     * In WithdrawMVPPresent, balanceId is the url to submit to, and verifyCode may be null.
     */
    void onWithdrawButtonClick(String balanceId, String verifyCode);

    void onSendVerifyCodeButtonClick();

    void onWalletVerify(Activity activity, String certifyType);
}
