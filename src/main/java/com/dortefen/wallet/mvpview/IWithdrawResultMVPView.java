/*
 * Setters the withdraw result presenter calls once with each field of the answer.
 */
package com.dortefen.wallet.mvpview;

/**
 * 提现结果页
 */
public interface IWithdrawResultMVPView {
    void setResultText(String text);

    void setResultMessage(String message);

    void setResultCash(String cash);

    void setResultType(String type);

    void setResultIcon(String str);
}
