/*
 * Hosts the news home screen: it sets the activity layout and, on first creation only, adds a
 * NewsHomeFragment to the fl_content container with the launching intent's extras as its
 * arguments. Both asset and resource lookups call SplitInstallHelper.loadResources before
 * returning, so resources delivered in an on-demand installed split can be found through this
 * activity.
 */
package com.dortefen.todaynews;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.dragback.BanDragBack;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.fragment.NewsHomeFragment;

@BanDragBack(name = "newsfeed", ban = false)
public class NewsActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_news_activity_main_layout);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would put a second NewsHomeFragment into fl_content.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment newFragment = new NewsHomeFragment();
        // getExtras may be null when the intent carries none, and the fragment then gets null
        // arguments.
        newFragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fl_content, newFragment);
        transaction.commit();
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded before the lookup on every call, not once, so a split
        // installed while the activity is alive can also be reached.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
