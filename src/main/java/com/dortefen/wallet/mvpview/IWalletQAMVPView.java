/*
 * Callbacks the question page presenter uses: load start, error with an optional message, success,
 * title resource and the question list.
 */
package com.dortefen.wallet.mvpview;

import com.dortefen.model.WalletQABean;

import java.util.ArrayList;

/**
 * 常见问题页
 */
public interface IWalletQAMVPView {
    void onLoadStart();

    void onLoadError(String message);

    void onLoadSuccess();

    void setTitle(int titleStringRes);

    void setWalletQAList(ArrayList<WalletQABean.WalletQA> walletQAS);
}
