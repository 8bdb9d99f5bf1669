/*
 * A demo page listing four share platforms; tapping one opens ShareDemoPlatformActivity with that
 * platform's name. The TitlebarActivity hooks set the layout, wire the buttons to one shared
 * listener and show a back button and title. The resource getters load the split module's
 * resources so the mainframe layout, ids and strings resolve.
 */
package com.dortefen.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;

public class ShareDemoActivity extends TitlebarActivity {

    /**
     * Starts the activity without FLAG_ACTIVITY_NEW_TASK, so the context should be an activity.
     */
    public static void startShareDemoPage(Context context) {
        context.startActivity(new Intent(context,ShareDemoActivity.class));
    }

    @Override
    public void inflateView() {
        setContentView(com.dortefen.mainframe.R.layout.share_demo_activity);

        this.findViewById(com.dortefen.mainframe.R.id.share_demo_platform_friends).setOnClickListener(mClickedSharePlatform);
        this.findViewById(com.dortefen.mainframe.R.id.share_demo_platform_weixin).setOnClickListener(mClickedSharePlatform);
        this.findViewById(com.dortefen.mainframe.R.id.share_demo_platform_qq).setOnClickListener(mClickedSharePlatform);
        this.findViewById(com.dortefen.mainframe.R.id.share_demo_platform_sina).setOnClickListener(mClickedSharePlatform);
    }

    /**
     * Reads nothing from the intent; the page needs no input.
     */
    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(com.dortefen.mainframe.R.string.share_demo_title);
    }

    /**
     * One listener serves all four buttons and picks the platform name from the clicked view's id.
     */
    private final View.OnClickListener mClickedSharePlatform = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An id other than the four buttons leaves the platform empty, and the empty name is
            // still passed on.
            String platform = "";
            if (v.getId() == com.dortefen.mainframe.R.id.share_demo_platform_friends) {
                platform = "FRIENDS";
            } else if (v.getId() == com.dortefen.mainframe.R.id.share_demo_platform_weixin) {
                platform = "WEIXIN";
            } else if (v.getId() == com.dortefen.mainframe.R.id.share_demo_platform_qq) {
                platform = "QQ";
            } else if (v.getId() == com.dortefen.mainframe.R.id.share_demo_platform_sina) {
                platform = "SINA";
            }

            ShareDemoPlatformActivity.startShareDemoPlatform(ShareDemoActivity.this, platform);
        }
    };

    @Override
    public AssetManager getAssets() {
        // Uses super.getResources() so the call does not loop back through the getResources
        // override below.
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
