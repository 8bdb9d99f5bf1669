/*
 * Shows an update prompt dialog whose body text, version title and download path come from launch
 * intent extras. onNewIntent refreshes them when the running dialog receives a new intent. Tapping
 * Update starts UpgradeApkService with the stored path, or shows a failure toast when no path was
 * given. Cancel, Update and the back key all end in onBackPressed, which plays a slide-out
 * animation whose listener finishes the activity. The resource overrides load split-installed
 * module resources before each lookup.
 */
package com.dortefen.activity.more;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;
import com.dortefen.service.UpgradeApkService;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag(UpdateActivity.class);
    /**
     * The slide-in plays on the button panel when the dialog opens. The slide-out plays on
     * dismissal, and its end listener calls finish, so the activity only closes after the exit
     * animation completes.
     */
    Animation mAnimationHalfIn;
    Animation mAnimationHalfOut;
    /**
     * Holds the apk_down_path extra. It is null when the extra is absent, which makes Update show
     * the failure toast instead of starting the service.
     */
    String mPath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_update_dialog);
        LOGGER.d(TAG, "pop the hint apk update dialogActivity");
        findViewById(R.id.UpdateDialogCancel).setOnClickListener(this);
        findViewById(R.id.UpdateDialogUpdate).setOnClickListener(this);
        ((TextView) findViewById(R.id.UpdateDialogInfo)).setText(getIntent().getStringExtra("update_prompt_text"));
        ((TextView) findViewById(R.id.UpdateDialogInfoTitle)).setText(getText(R.string.update_dialog_version_propmt) + getIntent().getStringExtra("new_version_number"));
        this.mPath = getIntent().getStringExtra("apk_down_path");
        this.mAnimationHalfIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_halfbottom);
        this.mAnimationHalfOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_halfbottom);
        this.mAnimationHalfOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                UpdateActivity.this.finish();
            }
        });
        // setAnimation only attaches the slide-in, so it runs when the panel is next drawn rather
        // than being started at once.
        findViewById(R.id.TransitionDialogButtons).setAnimation(this.mAnimationHalfIn);
    }

    /**
     * Runs when an already-running instance receives another launch intent. It replaces both texts
     * and mPath, so Update then uses the newest path.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((TextView) findViewById(R.id.UpdateDialogInfo)).setText(intent.getStringExtra("update_prompt_text"));
        ((TextView) findViewById(R.id.UpdateDialogInfoTitle)).setText(getText(R.string.update_dialog_version_propmt) + intent.getStringExtra("new_version_number"));
        this.mPath = intent.getStringExtra("apk_down_path");
    }

    public void onClick(View view) {
        if (view.getId() == R.id.UpdateDialogCancel) {
            onBackPressed();
        } else if (view.getId() == R.id.UpdateDialogUpdate) {
            if (this.mPath != null) {
                ShadowToast.show(Toast.makeText(this, getText(R.string.update_toast_loadding_wait), Toast.LENGTH_SHORT));
                Intent data = new Intent(this, UpgradeApkService.class);
                // Passes the fixed work_style value 2 together with the path to the service.
                data.putExtra("work_style", 2);
                data.putExtra("apk_down_path", this.mPath);
                try {
                    startService(data);
                } catch (Exception e) {
                }
            } else {
                ShadowToast.show(Toast.makeText(this, getText(R.string.update_toast_update_fail), Toast.LENGTH_SHORT));
            }
            // Dismisses the dialog after either outcome, through the same animated route as
            // Cancel.
            onBackPressed();
        }
    }

    public void onBackPressed() {
        ActionLogUtils.writeActionLogNC(this, "back", "back");
        // The activity finishes once the slide-out animation ends
        if (!this.mAnimationHalfOut.hasStarted()) {
            findViewById(R.id.TransitionDialogButtons).startAnimation(this.mAnimationHalfOut);
        }
    }

    // Make resources of split-installed modules available to this activity
    @Override
    public AssetManager getAssets() {
        // Runs on every call before delegating, so the assets returned already include the loaded
        // split resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
