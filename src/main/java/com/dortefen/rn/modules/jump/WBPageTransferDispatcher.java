/*
 * Passes a transfer action string from JavaScript to PageTransferManager.jump, so the current
 * activity moves to the page it describes.
 */
package com.dortefen.rn.modules.jump;

import android.app.Activity;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBPageTransferDispatcher extends WubaReactContextBaseJavaModule {
    private static final String TAG = "WBPageTransferDispatcher";
    public WBPageTransferDispatcher(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @ReactMethod
    public void dispatchTransferActionWithAction(String param) {
        try {
            // Without a current activity the jump is skipped and only an error is logged; any
            // exception from the jump is caught and logged so it never reaches the bridge.
            Activity activity = getCurrentActivity();
            if (activity != null) {
                PageTransferManager.jump(activity, param);
            } else {
                LOGGER.e("WubaRN", "WBPageTransferDispatcher:dispatchTransferActionWithAction getCurrentActivity is null");
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "jump", e);
        }
    }
}
