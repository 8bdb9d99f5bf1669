/*
 * Contract for the wallet question page presenter: init binds the view, after which updateView
 * loads and shows the list.
 */
package com.dortefen.wallet.mvppresent;

import android.os.Bundle;

import com.dortefen.mvp.WubaMvpPresenter;
import com.dortefen.wallet.mvpview.IWalletQAMVPView;

public interface IWalletQAMVPPresent extends WubaMvpPresenter {
    void init(IWalletQAMVPView view);

    void updateView(Bundle bundle);
}
