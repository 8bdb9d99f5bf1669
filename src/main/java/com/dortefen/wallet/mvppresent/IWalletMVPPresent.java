package com.dortefen.wallet.mvppresent;

import android.content.Context;

/**
 * The wallet home's presenter, as its menu rows call it: binding WeChat for withdrawals and the
 * identity certification of the given kind.
 */
public interface IWalletMVPPresent {

    void onBindWeixinClick(Context context);

    void onWalletCertifyClick(Context context, String certifyType);
}
