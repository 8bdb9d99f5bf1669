/*
 * A settings screen with one switch. It starts from the boolean "status" extra, which defaults to
 * true, and keeps that value updated from the switch callback. It logs an event whenever the
 * switch is turned off. Each call to finish returns the current value as "status" with RESULT_OK.
 */
package com.dortefen.imsg.keyboard;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.views.SlipSwitchButton;

public class SwitchKeyboardStatusActivity extends BaseActivity{
    private SlipSwitchButton mButton;

    private ImageButton mBackBtn;

    private boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_switch_keyboard_activity_layout);

        mButton = (SlipSwitchButton) findViewById(R.id.im_keyboard_switch_btn);
        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);

        handleIntent();

        // The initial state from the intent is applied before the listener is attached.
        mButton.setSwitchState(status);
        mButton.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                status = isSwitchOn;
                if (!isSwitchOn){
                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext,"smartinput","offclick");
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void handleIntent(){
        Intent in = getIntent();
        if (in == null){
            return;
        }
        // A missing extra leaves the switch on.
        status = in.getBooleanExtra("status",true);
    }

    /**
     * Because the result is set here, the back button and any other path through finish all report
     * the latest status.
     */
    @Override
    public void finish() {
        Intent out = new Intent();
        out.putExtra("status", status);
        setResult(RESULT_OK, out);
        super.finish();
    }

    /**
     * Split resources are loaded before each lookup so resources shipped in an installed split,
     * such as this layout, can be resolved.
     */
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
