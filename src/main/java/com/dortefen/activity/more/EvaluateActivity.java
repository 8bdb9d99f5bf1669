/*
 * Asks the user to rate the app with two image buttons. A tap on either one writes an
 * "evaluate"/"result" action log, with "yse" for the store button or "no" for the feedback button.
 * It then opens AppStoreEvaluateActivity or GotoFeekbackActivity. The activity stays open
 * underneath, and getResources and getAssets load split resources before they return.
 */
package com.dortefen.activity.more;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.mainframe.R;

public class EvaluateActivity extends TitlebarActivity {
    
    private ImageView mAppStore;
    private ImageView mFeedBack;
    
    private void createView(){
        setContentView(R.layout.more_evaluate_dialog);
        mAppStore = (ImageView)findViewById(R.id.evaluate_appstore);
        mFeedBack = (ImageView)findViewById(R.id.evaluate_feedback);
        
        mAppStore.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
    }

    
    @Override
    public void inflateView() {
        createView();
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.evaluate_title);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // TitlebarActivity sees the click first; only these two ids are acted on here, and any
        // other view id does nothing more.
        if (v.getId() == R.id.evaluate_appstore) {
            ActionLogUtils.writeActionLogNC(this, "evaluate", "result", "yse");
            Intent storeIntent = new Intent(EvaluateActivity.this, AppStoreEvaluateActivity.class);
            startActivity(storeIntent);
        } else if (v.getId() == R.id.evaluate_feedback) {
            ActionLogUtils.writeActionLogNC(this, "evaluate", "result", "no");
            Intent gotoFeekback = new Intent(EvaluateActivity.this, GotoFeekbackActivity.class);
            startActivity(gotoFeekback);
        }

    }


    @Override
    public void getDataFromIntent(Bundle bundle) {
        
    }
//加载split资源
    @Override
    public Resources getResources() {
        // Loads split resources into this activity's Resources on every call before returning
        // them, so ids from an installed split resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
//加载split资源
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }
}
