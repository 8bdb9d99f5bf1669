/*
 * Cold-start activity that hands the launch sequence to a LaunchLogicController built in onCreate
 * and forwards state saving and destruction to it. It ignores Back, and it tags intents passed
 * through startActivityForResult or startActivityFromFragment unless they are notification jumps.
 * It also offers startFromPush for entry from a push message.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.SourceID;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.launch.fragment.DistributeCallFragment;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.push.DistributeReceiver;
import com.dortefen.utils.WubaPersistentUtils;

/**
 * 冷启动activity
 */
public class LaunchActivity extends BaseFragmentActivity {

    public static final String TAG = "LaunchActivity";
    public static boolean mIsLauch = false;

    private LaunchLogicController mLaunchCtrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SourceID.dealExitApp();
        // The superclass gets no saved state to restore from, while the controller below still
        // receives it to recover the launch type.
        super.onCreate(null);
        setContentView(R.layout.home_enter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // start() looks up views of the home_enter layout, so it must follow setContentView.
        mLaunchCtrl = new LaunchLogicController(this, savedInstanceState);
        mLaunchCtrl.start();
    }

    /**
     * 保存状态
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLaunchCtrl != null) {
            // Lets a recreated activity resume with the same launch type.
            mLaunchCtrl.onSaveInstanceState(outState);
        }
    }

    /**
     * Left empty, so Back does nothing during launch.
     */
    @Override
    public void onBackPressed() {
        // 拦截back
    }



    /**
     * 标识进入的页面
     *
     * @param intent
     * @param code
     */
    @Override
    public void startActivityForResult(Intent intent, int code) {
        if (intent == null) return;
        // Unless the intent is a notification jump, it gets is_from_launchactivity, and the
        // current time is saved as today's app open time.
        if (!intent.getBooleanExtra(DistributeCallFragment.JUMP_FROM_NOTIFY, false)) {
            intent.putExtra("is_from_launchactivity", true);
            WubaPersistentUtils.saveTodayOpenAPPTime(getApplicationContext(), System.currentTimeMillis());
        }
        super.startActivityForResult(intent, code);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int i, Bundle option) {
        // Same tagging, for starts made from a hosted fragment.
        if (intent == null) return;
        if (!intent.getBooleanExtra(DistributeCallFragment.JUMP_FROM_NOTIFY, false)) {
            intent.putExtra("is_from_launchactivity", true);
            WubaPersistentUtils.saveTodayOpenAPPTime(getApplicationContext(), System.currentTimeMillis());
        }
        super.startActivityFromFragment(fragment, intent, i, option);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LOGGER.d(TAG, "onNewIntent:");
        // setIntent is not called, so getIntent() and the controller keep the first launch intent;
        // only the push random number is checked.
        String notifyRandomNum = intent.getStringExtra("random_num");
        WubaPersistentUtils.isRepeatNotifyRandomNum(this, notifyRandomNum);
    }


    public static void startFromPush(Context mContext, int pushsource, String id, String content, String jump_action, @Nullable String type, String batchId, String label, String eventTracking, String town) {
        Intent pushintent = new Intent(mContext, LaunchActivity.class);
        pushintent.setData(new Uri.Builder().scheme("wbmain").authority("push").path("" + System.currentTimeMillis()).build());
        pushintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pushintent.putExtra("pushsource", pushsource);
        pushintent.putExtra("id", id);
        pushintent.putExtra("content", content);
        pushintent.putExtra("jump_action", jump_action);
        pushintent.putExtra("type", type);
        pushintent.putExtra("is_notify_distribute", true);
        pushintent.putExtra("random_num", String.valueOf(DistributeReceiver.random.nextInt()));
        pushintent.putExtra("batchId", batchId);
        pushintent.putExtra("label", label);
        pushintent.putExtra("eventTracking", eventTracking);
        pushintent.putExtra("town", town);
        try {
            mContext.startActivity(pushintent);
        } catch (Exception e) {
            LOGGER.e(TAG, "LaunchActivity not found during started up by xiaomi push", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLaunchCtrl!= null) mLaunchCtrl.onDestroy();
    }
}
