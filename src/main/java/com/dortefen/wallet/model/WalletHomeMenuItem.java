package com.dortefen.wallet.model;

import com.dortefen.wallet.adapter.WalletHomeAdapter;

/**
 * A menu entry: icon and title, and what a tap does (url: a page protocol, or the action keys
 * "bind_weixin" / "wallet_certify" with its certifyType); pageType is the log page of the entry.
 */
public class WalletHomeMenuItem extends WalletHomeItem {
    public String icon;
    public String title;
    public String url;
    public String certifyType;
    public String pageType;

    @Override
    public int getViewType() {
        return WalletHomeAdapter.VIEW_TYPE_MENU;
    }
}
