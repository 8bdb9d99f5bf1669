/*
 * Test screen with two buttons that open web test pages through two different navigation paths.
 * The first wraps a `PageJumpBean` of type "link" as JSON inside a `TransferBean` with tradeline
 * "core" and action "pagetrans", and hands it to `PageTransferManager`. The second passes a
 * `PageJumpBean` of type "common" directly to `PagejumpUtils.jumpNewPage`.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.mainframe.R;

public class CookieTestActivity extends TitlebarActivity {

    private static final String TAG = "CookieActivity";

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_cookie_test);

        Button oldHybrid = findViewById(R.id.old_hybrid_page);
        Button newHybrid = findViewById(R.id.new_hybrid_page);
        oldHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer bean carries the page details only as the JSON string set as its
                // content.
                TransferBean bean = new TransferBean();
                bean.setTradeline("core");
                bean.setAction("pagetrans");
                PageJumpBean jumpBean = new PageJumpBean();
                String url = "https://games.example/home/game/appid/APP_ID/gameid/100220/sr/2/f/3?from=2&uid=USER_ID&os=android";
                jumpBean.setUrl(url);
                jumpBean.setPageType("link");
                jumpBean.setTitle("老Hybrid测试页");
                bean.setContent(jumpBean.toJson());
                PageTransferManager.jump(CookieTestActivity.this, bean);
            }
        });

        newHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpBean jumpBean = new PageJumpBean();
                jumpBean.setTitle("新Hybrid测试页");
                jumpBean.setUrl("https://203.0.113.25:443/cookie/test/ddd");
                jumpBean.setPageType("common");
                // Uses the newer jump path with the bean itself, with no JSON wrapping, and null
                // as the third argument.
                PagejumpUtils.jumpNewPage(CookieTestActivity.this, jumpBean, null);
            }
        });

    }

    /**
     * Left empty, so unlike the other screens the title bar's left button visibility is not
     * changed here.
     */
    @Override
    public void initTitle() {

    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("Cookies测试页面");
    }

    @Override
    public AssetManager getAssets() {
        // Loads split resources before each lookup, using `super.getResources()` to avoid
        // recursing into the override below.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public void getDataFromIntent(Bundle pArgs) {

    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
