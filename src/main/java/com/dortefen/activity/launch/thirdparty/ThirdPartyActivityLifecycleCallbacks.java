/*
 * Registered as application lifecycle callbacks, this singleton ties a back view to the activity
 * that shows it. It detaches the view when that activity is destroyed or when reset is called.
 * Only onActivityDestroyed does anything, and the other callbacks are empty.
 */
package com.dortefen.activity.launch.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 第三方应用拉起时的返回浮窗：记录当前展示浮窗的页面，页面销毁或重置中转地址时移除浮窗
 */
public class ThirdPartyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final ThirdPartyActivityLifecycleCallbacks INSTANCE = new ThirdPartyActivityLifecycleCallbacks();

    /**
     * The shown code only ever clears these two fields, and always together in reset.
     */
    private ThirdPartyBackView mBackView;
    private Activity mBackViewActivity;

    public static ThirdPartyActivityLifecycleCallbacks getInstance() {
        return INSTANCE;
    }

    /**
     * 清除中转地址：移除已展示的返回浮窗
     */
    public synchronized void reset() {
        // With no view, reset only clears the fields, so repeated calls change nothing further.
        if (mBackView != null) {
            mBackView.dettachToWindow();
        }
        mBackView = null;
        mBackViewActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is compared by identity, so destroying any other activity leaves the view
        // in place.
        if (activity == mBackViewActivity) {
            reset();
        }
    }
}
