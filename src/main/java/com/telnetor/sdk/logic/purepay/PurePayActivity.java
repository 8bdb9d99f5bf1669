/*
 * Hosts a payment flow with no user choices. It inflates a layout, builds a PurePayView around
 * itself and a PurePayPresenter that drives the requests, and forwards resume and destroy to the
 * view, which passes them on to the presenter.
 */
package com.telnetor.sdk.logic.purepay;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.telnetor.sdk.R;
import com.telnetor.sdk.logic.base.BaseActivity;

public class PurePayActivity extends BaseActivity {
    private PurePayPresenter presenter;
    private PurePayView view;

    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded before each lookup so that layouts and strings
        // packaged in a split module resolve through this context.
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
        View content = LayoutInflater.from(this).inflate(R.layout.pay58sdk_contract_layout,null );
        view = new PurePayView(this);
        presenter = new PurePayPresenter(view);
        // Init sends the first network request, so the view and listener wiring above must already
        // exist.
        presenter.init(getIntent());
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null)
            view.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back consumes the key so the user cannot leave mid-payment; any other
        // key goes to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(view != null)
            view.onResume();
    }
}
