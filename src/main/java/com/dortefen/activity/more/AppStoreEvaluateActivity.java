/*
 * Screen with one button that logs an action and opens the app's detail page in a store through
 * `MarketUtils`. If no store page can be launched, it shows a thank-you toast. The activity itself
 * is the button's click listener.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.mainframe.R;
import com.dortefen.utils.MarketUtils;

public class AppStoreEvaluateActivity extends TitlebarActivity{
    /**
     * 应用商店评论按钮
     */
    private Button mGotoAppStore;
    
    private void createView() {
        setContentView(R.layout.more_evaluate_appstore);
        mGotoAppStore = (Button)findViewById(R.id.more_evaluate_appstore);
        // The activity is registered as the listener, so clicks arrive in the `onClick` override
        // below.
        mGotoAppStore.setOnClickListener(this);
    }
    
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置标题栏的名称
     */
    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.evaluate_title);
    }
    
    @Override
    public void onClick(View v) {
        // Base handling runs first, then only this button's id is acted on.
        super.onClick(v);
        if (v.getId() == R.id.more_evaluate_appstore) {
            ActionLogUtils.writeActionLogNC(this, "evaluate", "appstore");
            // A false result means no store page was opened, so the user gets a toast instead.
            if (!MarketUtils.INSTANCE.launchAppDetail(this)) {
                ToastUtils.showToast(this, "感谢支持，我们会继续努力~");
            }
        }
    }

    @Override
    public void inflateView() {
        createView();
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
