/*
 * Shows a fixed error page titled "出错啦", with a back button that finishes the activity. It also
 * puts the window's RequestLoadingWeb into its no-data error state with the text "页面出走了～". Both
 * resource getters load the split module's resources first, so this activity can resolve its
 * mainframe layout.
 */
package com.dortefen.share;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.views.RequestLoadingWeb;

public class MiniProErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dortefen.mainframe.R.layout.share_minipro_error_layout);

        TitlebarHolder mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("出错啦");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RequestLoadingWeb loading = new RequestLoadingWeb(getWindow());
        loading.statuesToError(new RequestLoadingWeb.LoadingNoDataError());
        loading.setErrorText("页面出走了～");
    }

    @Override
    public AssetManager getAssets() {
        // Passes super.getResources() rather than getResources(), which would re-enter the
        // override below and recurse.
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
