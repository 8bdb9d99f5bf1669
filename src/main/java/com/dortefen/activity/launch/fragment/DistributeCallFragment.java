/*
 * A launch step that runs as a headless fragment. start adds it to the activity's fragment
 * manager; once the activity is created, the fragment routes the launch Intent, reports onNext and
 * finishes the activity. A push-distribute Intent is resolved through NotifierUtils and falls back
 * to the home page. Any other Intent is resolved from its data URI through PageTransferManager.
 * Pages open through WBTaskStackBuilder with home underneath, and a target naming
 * DownLoadAPKService is started as a service instead.
 */
package com.dortefen.activity.launch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dortefen.activity.launch.WBTaskStackBuilder;
import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.push.NotifierUtils;
import com.dortefen.service.DownLoadAPKService;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * 启动分发步骤：外部 scheme、推送或剪贴板拉起时，把启动页的 Intent 分发到目标页面，然后结束启动页
 */
public class DistributeCallFragment extends Fragment implements ILaunchAction {
    private static final String TAG = "DistributeCallFragment";

    /**
     * 由推送分发启动的页面带上此标记，启动页不再给它加启动标记
     */
    public static final String JUMP_FROM_NOTIFY = "jump_from_notify";

    /**
     * Held from start until onDestroy so onActivityCreated can report to the controller; after
     * destroy it is null and no report is made.
     */
    private StepLifeCycleCallback mStepCallback;

    @Override
    public void start(Context context, StepLifeCycleCallback callback) {
        mStepCallback = callback;
        // The step needs a support FragmentManager, so any other context ends the step with
        // onStepErr and nothing is added.
        if (!(context instanceof FragmentActivity)) {
            callback.onStepErr("context is not an instance of FragmentActivity");
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || fm.isDestroyed()) {
            callback.onStepErr("Activity has been destroyed");
            return;
        }
        // The commit is allowed even after the activity has saved its state; the routing itself
        // happens later, in onActivityCreated.
        fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The order is route, then onNext, then finish; onNext is reported even when nothing was
        // routed (no Intent, no URI or no matching page).
        distribute(activity);
        if (mStepCallback != null) {
            mStepCallback.onNext();
        }
        activity.finish();
    }

    private void distribute(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // When this flag is set, the push path wins and the data URI is never read.
        if (intent.getBooleanExtra("is_notify_distribute", false)) {
            // Missing extras fall back to defaults: "pushsource" becomes 0 and the strings become
            // null.
            Intent target = NotifierUtils.distributeNotify(activity,
                    intent.getIntExtra("pushsource", 0),
                    intent.getStringExtra("id"),
                    intent.getStringExtra("content"),
                    intent.getStringExtra("jump_action"),
                    intent.getStringExtra("type"),
                    intent.getStringExtra("label"),
                    intent.getStringExtra("eventTracking"),
                    intent.getStringExtra("extraActionLogInfoMap"));
            if (target == null) {
                // A null result sends the user to the home page instead of doing nothing.
                target = NotifierUtils.getHomeActivityIntent(activity);
            }
            // a download push ("DL") names the APK download service, not a page
            if (target.getComponent() != null && DownLoadAPKService.class.getName().equals(target.getComponent().getClassName())) {
                activity.startService(target);
                return;
            }
            // Every target that is not the download service is tagged, including one with no
            // explicit component.
            target.putExtra(JUMP_FROM_NOTIFY, true);
            WBTaskStackBuilder.startHomeAndTargetActivity(activity, target);
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        LOGGER.d(TAG, "distribute uri=" + data);
        // The whole URI string is matched as a protocol; with no match the failure is only logged,
        // and the launch activity still finishes.
        Intent target = PageTransferManager.getJumpIntentByProtocol(activity, data.toString());
        if (target == null) {
            LOGGER.e(TAG, "no page for " + data);
            return;
        }
        WBTaskStackBuilder.startHomeAndTargetActivity(activity, target);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStepCallback = null;
    }

    @Override
    public String getDescription() {
        return "distribute launch intent";
    }
}
