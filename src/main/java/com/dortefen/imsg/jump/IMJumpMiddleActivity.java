/*
 * Asks for login as soon as it is created, then waits for the login result. On success it rebuilds
 * a page protocol from its own intent extras and jumps there; on failure it simply closes. When
 * the intent is an im/chatDetail jump whose protocol JSON has action "im", it logs an "imlogin"
 * show event with the scene taken from "refer", and later a matching success event. The receiver
 * is unregistered after the result and again in onDestroy.
 */
package com.dortefen.imsg.jump;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONObject;

/**
 * IM相关跳转的中间页
 */
public class IMJumpMiddleActivity extends Activity {

    private static final int IM_LOGIN = 102;
    private static final int REQUEST_CODE_IM_LOGIN = 106;

    private boolean mIsStartIM;
    private String mPagetype;
    private String mTradeline;
    private String mScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before login is requested, so a listener is already in place
        // when the finish callback arrives.
        LoginPreferenceUtils.registerReceiver(mReceiver);

        LoginPreferenceUtils.login(IM_LOGIN);

        parseData(getIntent());
    }

    private void parseData(Intent in) {
        try {
            mPagetype = in.getStringExtra("pagetype");
            mTradeline = in.getStringExtra("tradeline");
            // Example: protocol {"action":"im","refer":{"scene":"s1"}} sets mIsStartIM and mScene
            // to "s1". With no "refer", mIsStartIM is still true but mScene stays null.
            if ("im".equals(mTradeline) && "chatDetail".equals(mPagetype)) {
                String protocol = in.getStringExtra("protocol");
                if (TextUtils.isEmpty(protocol)) {
                    return;
                }
                JSONObject object = new JSONObject(protocol);
                String action = object.optString("action");
                if ("im".equals(action)) {
                    mIsStartIM = true;

                    JSONObject params = object.optJSONObject("refer");
                    if (params == null) {
                        return;
                    }
                    mScene = TextUtils.isEmpty(params.optString("scene")) ? "" : params.optString("scene");
                    ActionLogUtils.writeActionLogNC(this, "imlogin", "show", mScene);
                }
            }
        } catch (Exception e) {
            // A malformed protocol ends up here and keeps whatever flags were already set. The
            // login flow started in onCreate goes on either way.
            LOGGER.e("im_wuba", "JumpMiddleActivity:parseData", e);
        }
    }

    /**
     * finish runs for both success and failure. The finally block unregisters the receiver even if
     * building the URI or jumping throws.
     */
    LoginPreferenceUtils.Receiver mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_IM_LOGIN) {

        @Override
        public void onLoginFinishReceived(int requestCode, boolean isSuccess,
                                          Intent intent) {
            super.onLoginFinishReceived(requestCode, isSuccess, intent);
            try {
                if (isSuccess) {
                    if (mIsStartIM) {
                        ActionLogUtils.writeActionLogNC(IMJumpMiddleActivity.this, "imlogin", "success", mScene);
                    }

                    Uri uri = PageTransferManager.getCompleteProtocol(getIntent().getExtras());

                    PageTransferManager.jump(IMJumpMiddleActivity.this, uri);
                }
                finish();

            } catch (Exception e) {
                LOGGER.e("IMJumpMiddleActivity", "onLoginFinishReceived", e);
            } finally {
                LoginPreferenceUtils.unregisterReceiver(mReceiver);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This covers an activity that is destroyed before any login result has arrived.
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Split resources are loaded into this context before each asset or resource lookup, so
     * resources shipped in an installed split can be resolved.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
