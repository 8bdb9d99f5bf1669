/*
 * Listens for the app's coin-reward broadcast and pops a CoinFlowDialog over the Activity that
 * registered it. onReceive writes an action log keyed by the task id. It drops the broadcast
 * unless the message, task name and tip are all present. Otherwise it builds or reuses one dialog
 * for that Activity and shows it if it is not already visible. register must run before broadcasts
 * can arrive, and unRegister undoes both the registration and the dialog.
 */
package com.dortefen.activity.taskcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;

import java.lang.ref.WeakReference;

public class CoinTaskReceiver extends BroadcastReceiver {

    /**
     * Held weakly so the registered receiver does not keep the Activity alive; once the reference
     * is cleared, broadcasts show nothing.
     */
    private WeakReference<Activity> mActivity;
    private CoinFlowDialog mCoinFlowDialog;
    private String TAG = CoinTaskReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.d(TAG, "收到广播Action=" + intent.getAction());
        LOGGER.d(TAG, "收到广播，显示浮层");

        String taskId = intent.getStringExtra("taskid");
        String msg = intent.getStringExtra("msg");
        String taskName = intent.getStringExtra("task_name");
        String taskToast = intent.getStringExtra("task_toast");

        LOGGER.d(TAG, "taskname = " + taskName);
        LOGGER.d(TAG, "taskmsg = " + msg);
        LOGGER.d(TAG, "tasktoast = " + taskToast);
        //判断是否来自黄道吉日和分享新闻
        if ("53".equals(taskId)) {
            //来自所新闻分享的通知
            ActionLogUtils.writeActionLogNC(context, "sharenews", "plusgoldshow");
        } else if ("52".equals(taskId)) {
            //来自黄道吉日是通知
            ActionLogUtils.writeActionLogNC(context, "sharehuangdaojiri", "plusgoldshow");
        } else {
            //其他通知
            ActionLogUtils.writeActionLogNC(context, "invitefriend", "plusgoldshow");
        }
        // This check comes after the action log is written, so a broadcast missing any of the
        // three texts is still logged but shows no dialog.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(taskName) || TextUtils.isEmpty(taskToast)) {
            return;
        }

        // Only an Activity that still exists and is not finishing can host the dialog.
        if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
            // A dialog whose owner Activity differs from the current Activity is closed and dropped,
            // so that a new one is built for this Activity.
            if(mCoinFlowDialog != null && mCoinFlowDialog.getOwnerActivity() != mActivity.get()) {
                try{
                    if(mCoinFlowDialog.isShowing()) {
                        mCoinFlowDialog.dismiss();
                    }
                } catch (Exception e) {
                    // nothing
                }
                mCoinFlowDialog = null;
            }
            // A dialog kept from an earlier broadcast is reused with the texts it was built with;
            // new texts only take effect when a dialog is created.
            if (mCoinFlowDialog == null) {
                mCoinFlowDialog = new CoinFlowDialog(mActivity.get(), taskName, msg, taskToast);
                mCoinFlowDialog.setOwnerActivity(mActivity.get());
            }
            // A dialog already on screen is left alone, so a burst of broadcasts gives one visible
            // dialog.
            if (!mCoinFlowDialog.isShowing()) {
                mCoinFlowDialog.show();
            }

        }
    }

    public void register(Activity activity){
        mActivity = new WeakReference<Activity>(activity);
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach onReceive.
        intentFilter.addAction("share_coin_shop_ation");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(activity, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unRegister(Activity activity){
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered
        // with this Activity, so each call must pair with register.
        activity.unregisterReceiver(this);
        if(mCoinFlowDialog != null) {
            // Exceptions from dismissing are swallowed, so teardown always clears the dialog
            // reference.
            try{
                if(mCoinFlowDialog.isShowing()) {
                    mCoinFlowDialog.dismiss();
                }
            } catch (Exception e) {
                // nothing
            }
            mCoinFlowDialog = null;
        }
    }
}
