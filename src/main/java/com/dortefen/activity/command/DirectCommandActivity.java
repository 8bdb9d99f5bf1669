/*
 * Reads "turl" and "type" from each launching intent and hands the turl to a
 * CommandTaskController. The same controller is reused across onNewIntent calls until the type
 * changes; then it is destroyed and a new one is created. onDestroy destroys whatever controller
 * remains. The enter transition is suppressed, and resource lookups go through SplitInstallHelper
 * first.
 */
package com.dortefen.activity.command;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.mainframe.R;

public class DirectCommandActivity extends BaseFragmentActivity {

    private static final String TAG = LogUtil.makeLogTag(DirectCommandActivity.class);

    private CommandTaskController mTaskController;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that no enter animation plays for this screen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity_fragment_template);

        handleCommand(getIntent());
    }

    private void handleCommand(Intent intent) {
        String turl = intent.getStringExtra("turl");
        int type = intent.getIntExtra("type", 0);
        // mType starts at 0, the same as the extra's default. So a first intent without "type"
        // skips this block, and the controller is still created below because it is null.
        if (mType != type) {
            mType = type;
            if (mTaskController != null) {
                mTaskController.destroy();
                mTaskController = null;
            }
        }
        if (mTaskController == null) {
            mTaskController = new MagicCommandTaskController(this);
        }
        ClipboardUtil.clearClipboard(this);
        mTaskController.execTask(turl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCommand(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTaskController != null) {
            mTaskController.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finish, activity_open_enter runs as the enter animation of the screen coming back
        // into view, and this screen gets no exit animation.
        overridePendingTransition(R.anim.activity_open_enter, 0);
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
