/*
 * Contract for the withdraw result presenter: init binds the view, then updateView fills it from
 * the bundle.
 */
package com.dortefen.wallet.mvppresent;

import android.os.Bundle;

import com.dortefen.mvp.WubaMvpPresenter;
import com.dortefen.wallet.mvpview.IWithdrawResultMVPView;

public interface IWithdrawResultMVPPresent extends WubaMvpPresenter {
    void init(IWithdrawResultMVPView view);

    void updateView(Bundle bundle);
}
