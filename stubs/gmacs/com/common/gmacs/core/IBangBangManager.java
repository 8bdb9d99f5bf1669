// Stand-in for the maker's IM SDK (com.common.gmacs.core.IBangBangManager): requests to a shop's smart-card
// service through the IM server.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.ShopParams;

public interface IBangBangManager {

    interface BangBangCallback {
        void done(int errorCode, String errorMessage, String result);
    }

    void smartCardRequestSession(ShopParams shop, String actionData, String actionPostData, BangBangCallback callback);
}
