package com.dortefen.wallet.model;

import com.dortefen.wallet.adapter.WalletHomeAdapter;

/**
 * A full-width ad banner: its picture, the page it opens and its place among the ads (for logs).
 */
public class WalletHomeBannerItem extends WalletHomeItem {
    public String imageUrl;
    public String url;
    public int adIndex;

    @Override
    public int getViewType() {
        return WalletHomeAdapter.VIEW_TYPE_BANNER;
    }
}
