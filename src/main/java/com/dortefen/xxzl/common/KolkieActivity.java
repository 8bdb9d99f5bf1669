/*
 * Hosts a WebFragment that fills the activity, plus an Engine built from the ROOT intent extra.
 * onCreate creates or recovers the fragment and then builds the engine, and loadUrl needs both, so
 * it only works after onCreate. Back presses go first to the topmost fragment, and the
 * split-install overrides keep split resources reachable.
 */
package com.dortefen.xxzl.common;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.xxzl.common.ui.BackPressHandler;
import com.dortefen.xxzl.common.ui.WebFragment;
import com.dortefen.xxzl.common.kolkie.Engine;

import java.util.List;

public class KolkieActivity extends FragmentActivity {

    private Engine engine;
    private WebFragment webFragment;

    public Engine getEngine() {
        return engine;
    }

    public void loadUrl(String url) {
        // The address is the engine's mapping of url, then '?', then the args extra: with url
        // mapped to x and args a=1 the fragment loads x?a=1. When args is absent, string
        // concatenation appends the text null.
        webFragment.loadUrl(getEngine().getUrl(url) + "?" + getIntent().getStringExtra("args"));
    }

    // Make the resources of installed splits available to this activity
    @Override
    public AssetManager getAssets() {
        // Passing super.getResources() instead of the overridden getResources() keeps this to one
        // loadResources call per access.
        SplitInstallHelper.loadResources(KolkieActivity.this, super.getResources());
        return super.getAssets();
    }

    // Make the resources of installed splits available to this activity
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(KolkieActivity.this, super.getResources());
        return super.getResources();
    }


    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            // The last fragment in the manager's list is treated as the topmost and must implement
            // BackPressHandler; returning true consumes the press, so the default back handling is
            // skipped.
            Fragment fmt = fragments.get(fragments.size() - 1);
            if (fmt != null && ((BackPressHandler) fmt).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            // Sets the result the caller receives if nothing replaces it before the activity
            // finishes.
            setResult(-100, new Intent());

            FrameLayout contentFrameLayout = new FrameLayout(this);
            contentFrameLayout.setId(android.R.id.content);
            setContentView(contentFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webFragment = new WebFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, webFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // After recreation the fragment manager has already restored the fragment in the
            // content container, so it is looked up instead of adding a second one.
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        String rootFolder = getIntent().getStringExtra("ROOT");
        // The engine is rebuilt on every creation, including recreation.
        engine = new Engine(this, rootFolder);
    }
}
