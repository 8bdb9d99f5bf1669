package com.dortefen.imsg.logic.helper;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Actions of chat tips: the IM's own actions are router-scheme URIs with host "im"
 * (wbmain://im/&lt;group&gt;/&lt;action&gt;?params=…), handled inside the chat; others go to the router.
 */
public class IMActionHelper {

    private static final String SCHEME = "wbmain";
    private static final String IM_HOST = "im";

    public static boolean isIMUriProtocol(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Uri uri = Uri.parse(action.trim());
        return SCHEME.equals(uri.getScheme()) && IM_HOST.equals(uri.getHost());
    }
}
