/*
 * Hosts the contract-signing and withholding screen. onCreate inflates the layout, wraps it in a
 * ContractView, builds a ContractPresenter on that view and starts the flow from the launching
 * intent. Resume and destroy are passed through the view to the presenter. The back key is
 * consumed, so it cannot close the screen.
 */
package com.telnetor.sdk.logic.contract;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.telnetor.sdk.R;
import com.telnetor.sdk.logic.base.BaseActivity;

/**
 * 此类为四方签约，委托代扣界面承载类。
 */
public class ContractActivity extends BaseActivity {

    private ContractPresenter presenter;
    private ContractView view;

    @Override
    public AssetManager getAssets() {
        // Loads resources from installed Play feature splits into this activity first, so layouts
        // and strings shipped in a split resolve; getResources below does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.pay58sdk_contract_layout, null);
        view = new ContractView(this, rootView);
        presenter = new ContractPresenter(view);
        presenter.init(getIntent());
        setContentView(rootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != view) {
            view.notifyDestroy();
        }
    }

    /**
     * 此方法为控制用户按back键的监听实现，back键被拦截。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so it never reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != view) {
            view.notifyResume();
        }
    }
}
