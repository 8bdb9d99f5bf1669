// Stand-in for the maker's IM SDK (com.common.gmacs.parse.contact.ShopParams): the shop a smart-card request is for.
package com.common.gmacs.parse.contact;

public class ShopParams {

    public final String shopId;
    public final int shopSource;

    public ShopParams(String shopId, int shopSource) {
        this.shopId = shopId;
        this.shopSource = shopSource;
    }
}
