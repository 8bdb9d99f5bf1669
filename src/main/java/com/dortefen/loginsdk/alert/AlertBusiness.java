/*
 * Shows a two-button dialog over whichever activity is currently resumed, found through lifecycle
 * callbacks registered on the application context. Tracking starts at most once per Application
 * instance, from the constructor and again before each dialog. When there is no resumed activity
 * or it is finishing, the dialog is skipped and the callback gets onBackClick, the same as a
 * dismissal.
 */
package com.dortefen.loginsdk.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;

import java.lang.ref.WeakReference;

/**
 * 登录SDK的提示框：显示在当前前台的Activity上；没有前台Activity时按返回处理
 */
public class AlertBusiness {
    /**
     * Weak so a tracked activity can still be garbage-collected; holds null between a pause and
     * the next resume.
     */
    private static WeakReference<Activity> sResumed = new WeakReference<>(null);
    /** 已登记前台页面跟踪的Application（宿主只有一个；换了Application时重新登记） */
    private static Application sTrackedApp;

    public AlertBusiness() {
        startTracking();
    }

    /**
     * 开始跟踪前台页面（LoginSdk.register时调用，提示框显示在其上）
     */
    public static synchronized void startTracking() {
        // Returns when the context is not an Application, including when it is null, or is the one
        // already registered, so callbacks are never added twice for it.
        if (!(LoginConfig.appContext instanceof Application) || sTrackedApp == LoginConfig.appContext) {
            return;
        }
        sTrackedApp = (Application) LoginConfig.appContext;
        sTrackedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the tracked one, so a late pause from an
                // older activity does not erase a newer resume.
                if (sResumed.get() == activity) {
                    sResumed = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void showDialog(String title, String msg, String positive, String negative, final IDialogCallback callback) {
        // Called again here in case the context was set after construction.
        startTracking();
        Activity activity = sResumed.get();
        if (activity == null || activity.isFinishing()) {
            LOGGER.d("AlertBusiness", "no foreground activity for dialog: " + msg);
            if (callback != null) {
                callback.onBackClick();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveBtnClick();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeBtnClick();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog, for example with back, reports onBackClick; every
                    // callback use allows a null callback.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onBackClick();
                        }
                    }
                })
                .show();
    }
}
