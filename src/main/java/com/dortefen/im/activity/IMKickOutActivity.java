/*
 * Shows a screen with a message and two buttons, one to log in again and one to cancel.
 * launchAlertKick starts it from the application context and puts the message in a tips extra.
 * onCreate inflates the layout, sets onClick on both buttons and then shows that extra. Each
 * button writes an action log entry and finishes the activity; only the log-in-again button also
 * asks IMClient to log in. getAssets and getResources load split resources before delegating, so
 * lookups for the layout and strings can see them.
 */
package com.dortefen.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.actionlog.client.SourceID;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.IMLogs;

public class IMKickOutActivity extends Activity implements View.OnClickListener {
    private static final String TIPS_KEY = "tips_key";

    private TextView mContentTv;

    /**
     * Callable from outside any activity because it starts from AppEnv.mAppContext, which is why
     * the new-task flag is set. Any exception, a null context included, is logged and swallowed
     * rather than thrown.
     */
    public static void launchAlertKick(String tips)
    {
        try {
            Context ctx = AppEnv.mAppContext;
            Intent intent = new Intent(ctx, IMKickOutActivity.class);
            intent.putExtra(TIPS_KEY, tips);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Runs before startActivity, so this call still happens when the start itself then
            // fails.
            SourceID.dealFromNotify();
            ctx.startActivity(intent);
        }catch (Exception e){
            IMLogs.log("IMKickOutActivity#launchAlertKick", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_kickout);
        findViewById(R.id.Im_Login_Again).setOnClickListener(this);
        findViewById(R.id.Im_Login_Cancel).setOnClickListener(this);
        mContentTv = (TextView) findViewById(R.id.RequestLoadingErrorText);
        handleIntent();
    }

    /**
     * A null or empty extra leaves the layout's default text in the view.
     */
    private void handleIntent()
    {
        String tips = getIntent().getStringExtra(TIPS_KEY);
        if(!TextUtils.isEmpty(tips)){
            mContentTv.setText(tips);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.Im_Login_Again){
            IMClient.getIMUserHandle().login(getApplicationContext(),true);
            ActionLogUtils.writeActionLogNC(IMKickOutActivity.this,"im","offlineOk");
            finish();
        }else if(v.getId() == R.id.Im_Login_Cancel){
            ActionLogUtils.writeActionLogNC(IMKickOutActivity.this,"im","offlineCancel");
            finish();
        }
    }

    /**
     * Loads split resources on every call before returning; getResources below does the same.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
