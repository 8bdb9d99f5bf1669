/*
 * Opens the "my subscription" page: show() builds the hybrid page URL and routes it through
 * PageTransferManager. The activity then hosts a single SubscriptionFragment, which receives the
 * launch intent's extras as arguments. getAssets and getResources load dynamic-module resources on
 * every call.
 */
package com.dortefen.push;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.WubaSetting;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

public class SubscriptionListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SubscriptionFragment subscriptListFragment = new SubscriptionFragment();
            subscriptListFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment_container, subscriptListFragment, "SubscriptListFragment");
            transaction.commit();
        }
        // Registered on every create, including restores, under the same tag used in add().
        addBackPressedFragmentByTag("SubscriptListFragment");
    }

    /**
     * 进入我的订阅页面
     */
    public static void show(Context context, String trace, String sf) {
        PageJumpBean pageJumpBean = new PageJumpBean();
        String url = UrlUtils.newUrl(WubaSetting.HYBRID_SUBSCRIPTION_DOMAIN, "index");
        // When sf is empty or null the URL stays as the plain index page; otherwise sf=<value> is
        // added or replaced in it.
        if (!TextUtils.isEmpty(sf)) {
            url = UrlUtils.addReplaceParam(url, String.format("sf=%s", sf));
        }
        pageJumpBean.setUrl(url);
        pageJumpBean.setTitle("我的订阅");
        PageTransferManager.jump(context, new JumpEntity()
                .setTradeline("core")
                .setPagetype("subscriptionList")
                .setParams(pageJumpBean.toAllJson())
                .setMark(trace)
                .toJumpUri());
    }

    /**
     * 动态加载模块
     */
    @Override
    public AssetManager getAssets() {
        // Loading split resources before returning lets module resources resolve through this
        // activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
