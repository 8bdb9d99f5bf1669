package com.norsafen.launch;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.SourceID;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.launch.fragment.DistributeCallFragment;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.push.DistributeReceiver;
import com.dortefen.utils.WubaPersistentUtils;
import com.norsafen.R;

public class EscMajiaLaunchActivity extends BaseFragmentActivity {

    public static boolean mIsLauch = false;

    public static final String TAG = EscMajiaLaunchActivity.class.getSimpleName();

    /**
     * Created in onCreate; the null checks below cover callbacks that arrive before it exists.
     */
    private LaunchLogicController mLaunchCtrl = null;

    public EscMajiaLaunchActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 源统计
        SourceID.dealExitApp();
        // Launch Activity 不能恢复Fragment状态
        super.onCreate(null);
        // The layout must be set before the controller is built, because start() looks up
        // launch_root_view and bottom_container in it.
        setContentView(R.layout.car_esc_home_enter);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, which gives the
            // transparent look on KitKat and later.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The real savedInstanceState goes to the controller, so on re-creation only the launch
        // type is restored, while super got null and restores no fragments.
        mLaunchCtrl = new LaunchLogicController(this, savedInstanceState);
        mLaunchCtrl.start();
    }

    /**
     * 逻辑控制器保存状态
     * */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller adds its "InitType" key to the same bundle after the framework has
        // written its own state.
        super.onSaveInstanceState(outState);
        if (mLaunchCtrl != null) {
            mLaunchCtrl.onSaveInstanceState(outState);
        }
    }

    /**
     * 判断返回，从推送启动过来
     * */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is dropped silently and nothing is started.
        if(intent == null) {
            return;
        }
        // Only intents not flagged as coming from a notification are marked as launched from here
        // and update the stored open time.
        boolean fromNotify = intent.getBooleanExtra(DistributeCallFragment.JUMP_FROM_NOTIFY, false);
        if (!fromNotify) {
            intent.putExtra("is_from_launchactivity", true);
            //存储当前时间
            WubaPersistentUtils.saveTodayOpenAPPTime(getApplicationContext(), System.currentTimeMillis());
        }
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * 判断返回，从推送启动过来
     * */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        // Same marking as startActivityForResult, for starts requested by fragments such as the
        // launch steps.
        if(intent == null) {
            return;
        }
        boolean fromNotify = intent.getBooleanExtra(DistributeCallFragment.JUMP_FROM_NOTIFY, false);
        if (!fromNotify) {
            intent.putExtra("is_from_launchactivity", true);
            //存储当前时间
            WubaPersistentUtils.saveTodayOpenAPPTime(getApplicationContext(), System.currentTimeMillis());
        }
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Left empty so the back key cannot leave the screen while launch steps are running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LOGGER.d(TAG, "onNewIntent:");
        // Only the new intent's random_num extra is passed to the persistence helper; setIntent is
        // not called, so getIntent() keeps returning the original launch intent.
        WubaPersistentUtils.isRepeatNotifyRandomNum(this, intent.getStringExtra("random_num"));
    }

    /**
     * 消息推送启动方法
     * */
    public static void startFromPush(Context context, int pushSource, String id
            , String content, String jumpAction, @Nullable String type, final String batchId, final String label, String eventTracking, String town) {
        Intent intent = new Intent(context, EscMajiaLaunchActivity.class);
        intent.setData(new Uri.Builder().scheme("wbmain").authority("push")
                .path("" + System.currentTimeMillis()).build());
        // NEW_TASK is needed because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushsource", pushSource);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        intent.putExtra("jump_action", jumpAction);
        intent.putExtra("type", type);
        // The controller reads this flag into mIsFromNotify to decide whether the launch logo is
        // shown.
        intent.putExtra("is_notify_distribute", true);
        // The random number is the value that onNewIntent later hands to isRepeatNotifyRandomNum.
        intent.putExtra("random_num", String.valueOf(DistributeReceiver.random.nextInt()));
        intent.putExtra("batchId", batchId);
        intent.putExtra("label", label);
        intent.putExtra("eventTracking", eventTracking);
        intent.putExtra("town", town);
        // A failed start is only logged; the push is not retried and no exception reaches the
        // caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "EscMajiaLaunchActivity not found during started up by xiaomi push", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLaunchCtrl != null) {
            mLaunchCtrl.onDestroy();
        }
    }

    @Override
    public AssetManager getAssets() {
        // The split helper is called on every lookup, before the superclass assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // As in getAssets, the helper is called with the superclass resources before they are
        // returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
