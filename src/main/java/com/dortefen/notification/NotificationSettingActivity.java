/*
 * Settings screen with one switch that stores whether the tool notification is on. Each change
 * starts NotificationService at once, so the notification is posted or removed to match.
 */
package com.dortefen.notification;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.views.SlipSwitchButton;

public class NotificationSettingActivity extends TitlebarActivity {

    private SlipSwitchButton mSlipSwitchButton;
    @Override
    public void inflateView() {
        setContentView(R.layout.hy_notification_setting_activity_layout);
        // A missing key counts as on, the same default NotificationService reads.
        boolean hasOpen =  PrivatePreferencesUtils.getBoolean(this, Constant.NOTIFICATION_STATE_KEY, true);
        mSlipSwitchButton = findViewById(R.id.notification_switch);
        mSlipSwitchButton.setSwitchState(hasOpen);
        mSlipSwitchButton.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // The value is saved before the service starts, because the service reads this key
                // to decide whether to fetch or cancel.
                PrivatePreferencesUtils.saveBoolean(NotificationSettingActivity.this,Constant.NOTIFICATION_STATE_KEY,isSwitchOn);
                NotificationService.startService(NotificationSettingActivity.this);
            }
        });

    }

    @Override
    public void getDataFromIntent(Bundle intent) {

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.hy_notification_setting_item);
    }

    @Override
    public Resources getResources() {
        // Loads split resources before each lookup, so the split's layout and strings resolve
        // through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }


    @Override
    public AssetManager getAssets() {
        // Does the same loading as getResources, so assets from the split are reachable too.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }
}
