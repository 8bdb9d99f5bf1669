/*
 * Launches targetIntent directly, or, when the calling activity is the root of its task, with the
 * parent stack declared for EmptyActivity placed beneath it.
 */
package com.dortefen.activity.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.dortefen.home.activity.EmptyActivity;

public class WBTaskStackBuilder {
    /**
     * 当前Activity是任务栈根时，先构建首页再启动目标界面，否则直接启动目标界面
     */
    public static void startHomeAndTargetActivity(Activity mActivity, Intent targetIntent) {
        // A null activity or intent is ignored and nothing is started.
        if (mActivity == null || targetIntent == null) {
            return;
        }
        boolean checkPassed = isNeadStartHomeActivity(mActivity);
        TaskStackBuilder taskStackBuilder = null;
        if (checkPassed) {
            taskStackBuilder = makeHomeAndTargetTaskStack(mActivity, targetIntent);
        }

        if (taskStackBuilder != null) {
            taskStackBuilder.startActivities();
        } else {
            mActivity.startActivity(targetIntent);
        }
    }

    public static boolean isNeadStartHomeActivity(Activity targetActivity) {
        // 检测当前Activity是否为任务栈的根
        return targetActivity.isTaskRoot();
    }

    public static TaskStackBuilder makeHomeAndTargetTaskStack(Activity activity, Intent targetIntent) {
        // addParentStack adds the parent chain declared in the manifest for EmptyActivity, the
        // target goes on top, and startActivities launches them together.
        return TaskStackBuilder.create(activity)
                .addParentStack(EmptyActivity.class)
                .addNextIntent(targetIntent);
    }
}
