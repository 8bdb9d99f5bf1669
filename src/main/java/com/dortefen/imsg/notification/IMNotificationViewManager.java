/*
 * Keeps one in-app banner view and moves it into the content FrameLayout of whichever activity is
 * currently attached. attach and detach forward to IMLifeCycleManager for each activity. attach
 * re-parents an existing banner into the new root in a hidden state, while detach removes it and
 * clears the stored root when it belongs to the detaching activity. showMessageNotificationView
 * creates the banner on first use in the current root and remembers the APS. A tap on the banner
 * then logs the click and sends that APS's notify intent as a broadcast limited to this app's
 * package.
 */
package com.dortefen.imsg.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.chatbase.view.IMMessageNotificationView;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心 通知显示管理器
 */
public class IMNotificationViewManager {

    private static final String TAG = IMNotificationViewManager.class.getName();

    /**
     * Weak, so a finished activity's layout is not held; null or cleared means there is no place
     * to show a banner.
     */
    private WeakReference<FrameLayout> mRootLayout;
    /**
     * Built once from the application context, so the same view can be moved between activities.
     */
    private IMMessageNotificationView mNotificationView;
    /**
     * The click listener reads this field, so a tap always acts on the most recently shown
     * payload.
     */
    private BangBangNotifierUtils.APS mCurrentAps;

    private IMNotificationViewManager() {
    }

    @UiThread
    public static IMNotificationViewManager getInstance() {
        // The holder class is initialised on first access, which creates the single instance
        // lazily.
        return SingletonHandler.INSTANCE;
    }

    public void attach(@NonNull Activity activity) {

        IMLifeCycleManager.attachActivity(activity);

        // A null root clears the stored root, so shows are ignored until the next successful
        // attach.
        FrameLayout newRoot = getActivityRoot(activity);
        if (newRoot == null) {
            mRootLayout = null;
            return;
        }

        //   当前根布局没有改变，直接返回
        if (mNotificationView != null && mNotificationView.getParent() == newRoot) {
            return;
        }

        if (mRootLayout != null && mRootLayout.get() != null) {
            //   非当前根布局，从当前根布局中移除
            if (mNotificationView != null && mNotificationView.getParent() == mRootLayout.get()) {
                mRootLayout.get().removeView(mNotificationView);
            }
        }

        mRootLayout = new WeakReference<>(newRoot);

        //  更新显示位置
        if (mNotificationView != null) {
            // 上一ActivitymNotificationView的parent不为null，且根布局不为newRoot
            if (mNotificationView.getParent() != null && mNotificationView.getParent() != newRoot) {
                ViewParent viewParent = mNotificationView.getParent();
                if (viewParent instanceof ViewGroup) {
                    // 移除上一ActivitymNotificationView
                    ((ViewGroup) viewParent).removeView(mNotificationView);
                    // Added hidden so that a banner from the previous activity does not appear in
                    // the new one.
                    newRoot.addView(mNotificationView);
                    mNotificationView.setVisibility(View.GONE);
                }
            } else {
                newRoot.addView(mNotificationView);
                mNotificationView.setVisibility(View.GONE);
            }
        }
    }

    public void detach(Activity activity) {
        IMLifeCycleManager.detachActivity(activity);

        FrameLayout oldRoot = getActivityRoot(activity);
        // Only removes the banner when it is attached to a window, and it removes it from this
        // activity's root.
        if (mNotificationView != null && oldRoot != null && ViewCompat.isAttachedToWindow(mNotificationView)) {
            oldRoot.removeView(mNotificationView);
        }
        // Clears the root only when it belongs to the detaching activity, so detaching an older
        // activity after a newer one has attached keeps the newer root.
        if (mRootLayout != null && mRootLayout.get() == oldRoot) {
            mRootLayout = null;
        }
    }

    @UiThread
    public void showMessageNotificationView(final BangBangNotifierUtils.APS aps) {
        if (aps == null) {
            return;
        }

        // With no live root the payload is dropped, and no notice is queued for later.
        if (mRootLayout == null || mRootLayout.get() == null) {
            return;
        }

        if (mNotificationView == null) {
            Context context = mRootLayout.get().getContext();
            // The application context keeps the view from holding the activity that first showed
            // it.
            mNotificationView = new IMMessageNotificationView(context.getApplicationContext());

            mNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMessageNotification(mCurrentAps);
                }
            });
            mNotificationView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mRootLayout.get().addView(mNotificationView);
            // Keeps the banner above the activity's own content views.
            mRootLayout.get().bringChildToFront(mNotificationView);
            mNotificationView.setVisibility(View.GONE);
        }

        // Stored before the view is updated so that a tap on the new content uses this payload.
        mCurrentAps = aps;
        mNotificationView.setupMessagePush(aps);
        mNotificationView.showNotification();
    }

    private void onClickMessageNotification(BangBangNotifierUtils.APS aps) {
        if (aps == null || !isActivityActive()) {
            return;
        }

        if (mRootLayout == null || mRootLayout.get() == null) {
            return;
        }

        Context context = mRootLayout.get().getContext();
        Map<String, Object> params = new HashMap<>(1);
        params.put("fc_click_type", aps.cateId);
        ActionLogUtils.writeActionLogNCWithMap(context, "imtitlealert", "click", params);

        Intent intent = BangBangNotifierUtils.getNotifyIntent(aps);
        // Marks the intent as coming from the in-app banner, and the package restriction delivers
        // the broadcast only inside this app.
        intent.putExtra("jumpInternal", true);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private boolean isActivityActive() {
        if (mRootLayout == null || mRootLayout.get() == null) {
            return false;
        }

        Context context = mRootLayout.get().getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !(activity.isFinishing() || activity.isDestroyed());
        }
        // A root whose context is not an activity is treated as active.
        return true;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // A content view that is not a FrameLayout fails the cast; the exception is logged and
            // the method returns null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            LOGGER.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    private static class SingletonHandler {
        private static final IMNotificationViewManager INSTANCE = new IMNotificationViewManager();
    }
}
