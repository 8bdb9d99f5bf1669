/*
 * Demo screen with one button that opens the share flow for a fixed image share aimed at friends.
 * The share info is built fresh on each click. Resource and asset lookups load split-install
 * resources first.
 */
package com.dortefen.activity.personal;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.walle.ext.share.model.ShareInfoBean;

public class SingleSharePageActivity extends BaseFragmentActivity {

    private Button mSingleShareButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleshare_demo_layout);

        mSingleShareButton = (Button) findViewById(R.id.singleShareDemoButton);
        mSingleShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share(SingleSharePageActivity.this, mockFriendsBean());
            }
        });
    }

    /**
     * Builds the fixed share payload: target FRIENDS, type imgshare and a logo picture URL. No
     * title or text is set.
     */
    private ShareInfoBean mockFriendsBean() {
        ShareInfoBean mockShareInfo = new ShareInfoBean();
        mockShareInfo.setShareto("FRIENDS");
        mockShareInfo.setType("imgshare");
        mockShareInfo.setPicUrl("https://img.cdn.example/logo/252_84/logo-o.png");
        return mockShareInfo;
    }

    @Override
    public AssetManager getAssets() {
        // Each lookup loads split-install resources first, so layouts and drawables shipped in a
        // feature split resolve through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
