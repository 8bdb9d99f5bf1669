/*
 * Runs a native command that reads the string "key" from data and starts one of three demo
 * screens. "share" builds a jump URI with tradeline "share" and pagetype "shareDemo" and resolves
 * it through the page transfer manager. "network" and "login" open fixed activities. Null data or
 * an unmatched key does nothing, and the result is always null.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.activity.more.NetworkLibTestEntranceActivity;
import com.dortefen.activity.more.utils.LoginSDKDemoActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

public class BaseLibCmd implements NativeCommand<Void> {

    private final static String BASE_LIB_KEY_SHARE = "share";
    private final static String BASE_LIB_KEY_NETWORK = "network";
    private final static String BASE_LIB_KEY_LOGIN = "login";

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap data) {
        if (data == null) {
            return null;
        }
        String key = data.getString("key");

        if (BASE_LIB_KEY_SHARE.equals(key)) {
            JumpEntity jumpEntity = new JumpEntity()
                    .setTradeline("share").setPagetype("shareDemo");
            Intent intent = PageTransferManager.getJumpIntentByProtocol(activity, jumpEntity.toJumpUri());
            activity.startActivity(intent);
        } else if (BASE_LIB_KEY_NETWORK.equals(key)) {
            Intent intent = new Intent(activity, NetworkLibTestEntranceActivity.class);
            activity.startActivity(intent);
        } else if (BASE_LIB_KEY_LOGIN.equals(key)) {
            Intent intent = new Intent(activity, LoginSDKDemoActivity.class);
            activity.startActivity(intent);
        }

        return null;
    }

    /**
     * Left empty because none of these screens is started for a result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
