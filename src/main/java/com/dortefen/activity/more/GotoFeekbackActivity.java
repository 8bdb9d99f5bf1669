/*
 * Shows one feedback button under a titlebar with a visible back button. The base class calls
 * hooks such as inflateView, which sets the layout and wires the button, and tapping the button
 * passes the fixed URI to PageTransferManager.jump. Resource and asset lookups first call
 * SplitInstallHelper.loadResources on the superclass resources.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

/**
 * 帮助与反馈Activity
 */
public class GotoFeekbackActivity extends TitlebarActivity {

    private Button mGotoFeedback;
    /**
     * Kept URL-encoded so Uri.parse treats the whole query as one params value.
     */
    private static final String HELP_FEEDBACK_PROTOCOL = "wbmain://jump/core/common?params=%7B%22url%22%3A%22https%3A%2F%2Fhelp.example%2Fhome%3FsiteId%3D5503%26terminal%3DAPP%26sourceType%3Dapp-wd-gd%22%7D";


    /**
     * Order matters: initView must find the button before initListener registers this activity on
     * it, or the listener call hits a null field.
     */
    private void createView() {
        initView();
        initListener();
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE); // 展示左边返回按钮的显示
    }
    
    @Override
    public void onClick(View v) {
    	// Clicks on other views are handled only by this superclass call.
    	super.onClick(v);
    	if(v.getId() == R.id.more_evaluate_gotofeedback) {
    		PageTransferManager.jump(GotoFeekbackActivity.this, Uri.parse(HELP_FEEDBACK_PROTOCOL));    		
    	}
    }

    private void initView() {
        mGotoFeedback = (Button) this.findViewById(R.id.more_evaluate_gotofeedback);
    }

    public void initListener() {
        super.initListener();
        mGotoFeedback.setOnClickListener(this);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.evaluate_title);
    }

	@Override
	public void inflateView() {
		// The layout must be set before createView, because findViewById searches it.
		setContentView(R.layout.more_evaluate_feedback);
		createView();
	}

	@Override
	public void getDataFromIntent(Bundle data) {
		
	}
	@Override
	public Resources getResources() { // load split install resources before access
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}

	@Override
	public AssetManager getAssets() { // load split install resources before access
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}
}
