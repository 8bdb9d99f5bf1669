/*
 * Tracks whether the app is in the foreground by counting started activities, once registered as
 * Application lifecycle callbacks. A start that raises the count from 0 to 1 notifies listeners
 * that the app came to the foreground. A stop that drops the count to 0 or below notifies them
 * that it went to the background. Listeners are held on the single shared instance.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.commons.log.LOGGER;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台状态改变的监听
 *
 */
public class ForegroundHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started and not yet stopped activities, PrivacyActivity excluded; kept at 0 or
     * above.
     */
    private int finalCount;
    private static final String LAUNCH_ACTIVITY_TAG = LaunchActivity.TAG;
    /**
     * Iteration sees a snapshot, so a listener that removes itself during a notification causes no
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AppStatusListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class Singleton {
        private static final ForegroundHelper mInstance = new ForegroundHelper();
    }

    private ForegroundHelper() {

    }

    public static ForegroundHelper getInstance() {
        return Singleton.mInstance;
    }

    public void addAppStatusListener(AppStatusListener listener) {
        mListeners.add(listener);
    }

    public void removeAppStatusListener(AppStatusListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0 to 1 transition counts as coming to the foreground.
        // PrivacyActivity is not counted, matching onActivityStopped.
        if (activity != null && "PrivacyActivity".equals(activity.getClass().getSimpleName())) {
            return;
        }
        finalCount++;
        LOGGER.d("ForegroundHelper", finalCount + "");
        if (finalCount == 1) {
            // isStartApp is true only for LaunchActivity at the task root: a cold start from the
            // launcher gives true, while returning from the home screen to any other activity
            // gives false.
            boolean isStartAppJudge = checkAppStart(activity);
            LOGGER.d("ForegroundHelper", isStartAppJudge ? "app启动了" : "从后台回到了前台");
            notifyForeground(isStartAppJudge, activity);

        }
    }

    private boolean checkAppStart(Activity activity) {
        boolean isStartAppJudge = false;
        String activityName = activity.getClass().getSimpleName();
        if (activityName.equals(LAUNCH_ACTIVITY_TAG)) {
            isStartAppJudge = activity.isTaskRoot();
        }
        return isStartAppJudge;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // PrivacyActivity is decremented and then incremented back, so its stop leaves the count
        // as it was.
        finalCount--;
        if (activity != null && "PrivacyActivity".equals(activity.getClass().getSimpleName())) {
            finalCount++;
        }
        LOGGER.d("ForegroundHelper", finalCount + "");
        if (finalCount <= 0) {
            // Resetting to 0 keeps a stop with no counted start from pushing the count negative,
            // which would stop the next start from reaching 1.
            finalCount = 0;
            LOGGER.d("ForegroundHelper", "从前台到了后台");
            notifyBackground();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Both methods are called from the activity lifecycle callbacks, on the main thread.
     */
    public interface AppStatusListener {
        /**
         * app返回到前台
         *
         * @param isStartApp 是否是启动导致的回到前台
         * @param activity   activity实例
         */
        void onForeground(boolean isStartApp, Activity activity);

        /**
         * app遁入后台
         */
        void onBackground();
    }

    /**
     * Null entries in the list are skipped.
     */
    private void notifyForeground(boolean isStartApp, Activity activity) {
        if (mListeners == null) return;
        Iterator<AppStatusListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            AppStatusListener listener = iterator.next();
            if (listener != null) {
                listener.onForeground(isStartApp, activity);
            }
        }
    }

    private void notifyBackground() {
        if (mListeners == null) return;
        Iterator<AppStatusListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            AppStatusListener listener = iterator.next();
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

}
