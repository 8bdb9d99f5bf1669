/*
 * Activity without a title bar that opens the login screen on creation and resumes the jump from
 * its intent extras once login succeeds. The login callback is registered in onCreate and
 * unregistered in onDestroy. The activity finishes after success or result code 101 and otherwise
 * stays open.
 */
package com.dortefen.jump;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

public class JumpMiddleActivity extends Activity {
    private LoginCallback mLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(success, msg, loginSDKBean);
            if (success) {
                // A target whose page type is "login" is not jumped to again after success.
                if (!"login".equals(getIntent().getStringExtra("pagetype"))) {
                    Uri protocol = PageTransferManager.getCompleteProtocol(getIntent().getExtras());
                    PageTransferManager.jump(JumpMiddleActivity.this, protocol);
                }

            }
            if (success || (loginSDKBean != null && 101 == loginSDKBean.getCode())) {
                // Here this is the callback object itself, the same one registered in onCreate.
                LoginClient.unregister(this);
                finish();
            }
        }


    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added, so it precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LoginClient.register(mLoginCallback);
        LoginClient.launch(this, 1);
    }

    @Override
    protected void onDestroy() {
        LoginClient.unregister(mLoginCallback);
        super.onDestroy();
    }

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
