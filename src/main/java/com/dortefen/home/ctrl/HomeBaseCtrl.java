package com.dortefen.home.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The controller of a home module: a tap in the module opens the tapped item's action; the bundle
 * says what happened (actiontype, position).
 */
public class HomeBaseCtrl {
    private static final String TAG = "HomeBaseCtrl";

    public void pageAction(Context context, String action, Bundle bundle) {
        if (TextUtils.isEmpty(action)) {
            LOGGER.d(TAG, "no action to open");
            return;
        }
        PageTransferManager.jump(context, action);
    }
}
