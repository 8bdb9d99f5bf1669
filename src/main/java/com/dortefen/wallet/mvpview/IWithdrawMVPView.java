/*
 * Callbacks the withdraw presenter drives. The load methods cover the balance list and the request
 * methods cover each withdraw or code send; the message is null when the answer gave none.
 */
package com.dortefen.wallet.mvpview;

import com.dortefen.model.WithdrawBean;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.model.WithdrawVerifyCodeBean;

/**
 * 提现页
 */
public interface IWithdrawMVPView {
    void onLoadStart();

    void onLoadError(String message);

    void onLoadSuccess(WithdrawBean withdrawBean);

    void onRequestStart();

    void onRequestError(String message);

    void onRequestSuccess();

    void onRequestCancel();

    void onRequestNeedVerify(String certifyType, String msgTitle, String msg);

    /**
     * balanceId is the url that the resubmit with a code goes to.
     */
    void showVerifyCodeDialog(WithdrawResultBean.WithdrawResult withdrawResult, String balanceId);

    void showVerifyCodeErrorMessage(String message);

    void verifyCodeSendFinish(WithdrawVerifyCodeBean withdrawVerifyCode);

    void onWithdrawRequestSuccess(WithdrawResultBean withdrawBean);

    void onBack();
}
