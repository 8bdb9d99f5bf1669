/*
 * Builds a deprecated test menu with two entries. The share demo is reached through the
 * jump-protocol router, and the network library test is opened with an explicit intent. Both
 * resource accessors load installed split resources before returning.
 */
package com.dortefen.activity.more;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

/**
 * 基础功能库测试主界面
 */
@Deprecated
public class TestBasicLibActivity extends TitlebarActivity {
    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.test_basic_lib_activity);
        findViewById(R.id.test_basic_lib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share demo is addressed by tradeline "share" and page type "shareDemo"; the
                // router turns that URI into the Intent that is started.
                Uri uri = new JumpEntity().setTradeline("share").setPagetype("shareDemo").toJumpUri();
                Intent intent = PageTransferManager.getJumpIntentByProtocol(TestBasicLibActivity.this, uri);
                startActivity(intent);
            }
        });
        findViewById(R.id.network_lib_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry skips the router and names its target class directly.
                Intent intent = new Intent(TestBasicLibActivity.this, NetworkLibTestEntranceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.test_basic_lib);
    }

    @Override
    public AssetManager getAssets() {
        // Loading split resources on each access keeps resources from an installed split reachable
        // from this screen.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
