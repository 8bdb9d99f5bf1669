package com.dortefen.application;

import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.commons.AppEnv;
import com.dortefen.utils.WhiteListUtil;

/**
 * The pages that may call the app's registered hybrid actions: those on a domain of the white
 * list that {@link com.dortefen.service.WhiteListUpdateService} stores.
 */
public class HybridWhiteListImpl extends RegisterWhiteList {

    @Override
    public boolean isWhiteListed(String url) {
        return AppEnv.mAppContext != null && WhiteListUtil.isInWhiteList(AppEnv.mAppContext, url);
    }
}
