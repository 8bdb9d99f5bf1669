package com.dortefen.wallet.model;

import com.dortefen.wallet.adapter.WalletHomeAdapter;

/**
 * Two small ads side by side, each with its picture, page and place among the ads.
 */
public class WalletHomeSmallBannerItem extends WalletHomeItem {
    public String imageUrl1;
    public String url1;
    public int adIndex1;
    public String imageUrl2;
    public String url2;
    public int adIndex2;

    @Override
    public int getViewType() {
        return WalletHomeAdapter.VIEW_TYPE_SMALL_BANNER;
    }
}
