/*
 * Lets React Native JavaScript change the current activity's status bar text mode and background
 * colour. Each bridge method first gets the activity through getActivityByVersion, which yields
 * null below API 23 or when there is no activity. The work then runs on the UI thread inside a
 * GuardedRunnable. An activity that implements IStatusBar receives the change directly; otherwise
 * the window is edited here, with the text mode applied by setStatusBarTextMode. Only the string
 * "dark-content" selects dark text; any other value, null included, selects light.
 */
package com.dortefen.rn.modules.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.IStatusBar;

@Deprecated
public class WBStatusBar extends WubaReactContextBaseJavaModule {
    public WBStatusBar(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    /**
     * 用于改变状态栏文字模式和状态栏颜色
     */
    public void setStatusBarStyle(final String statusBarTextColor, final int statusBarBackgroundColor) {
        // The activity is resolved before posting, so a null result returns on the calling thread
        // and nothing is scheduled.
        final Activity currentActivity = getActivityByVersion();

        if (currentActivity == null)
            return;
        // Window changes must run on the UI thread; GuardedRunnable reports exceptions from
        // runGuarded through the React context.
        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void runGuarded() {
                if(currentActivity instanceof IStatusBar){
                    ((IStatusBar) currentActivity).setStatusBarStyle("dark-content".equals(statusBarTextColor),statusBarBackgroundColor);
                }else{
                    Window window = currentActivity.getWindow();
                    // setStatusBarColor has an effect only while the window draws system bar
                    // backgrounds, so the flag is added first.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(statusBarBackgroundColor);
                    // The returned flag is only logged; setStatusBarTextMode returns true on every
                    // path.
                    boolean b = setStatusBarTextMode(window, statusBarTextColor);
                    LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor success? " + b);
                }
            }
        });

    }

    @ReactMethod
    /**
     * 用于改变状态栏文字模式
     */
    public void setStatusTextMode(final String mode) {
        final Activity currentActivity = getActivityByVersion();

        if (currentActivity == null)
            return;
        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void runGuarded() {
                LOGGER.d("WubaRN", "RNStatusBar.setStatusTextMode mode=" + mode);
                if(currentActivity instanceof IStatusBar){
                    ((IStatusBar)currentActivity).setStatusBarMode("dark-content".equals(mode));
                }else{
                    Window window = currentActivity.getWindow();
                    // Same window path as setStatusBarStyle, but the colour is left unchanged.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    setStatusBarTextMode(window, mode);
                }

            }
        });

    }

    @ReactMethod
    /**
     * 用于改变状态栏颜色
     */
    public void setStatusBarBackgroundColor(final int statusBarBackgroundColor) {
        final Activity currentActivity = getActivityByVersion();
        if (currentActivity == null)
            return;

        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void runGuarded() {
                LOGGER.d("WubaRN", "RNStatusBar.setStatusTextMode statusBarBackgroundColor=" + statusBarBackgroundColor);
                if(currentActivity instanceof IStatusBar){
                    ((IStatusBar) currentActivity).setStatusBarBackground(statusBarBackgroundColor);
                }else{
                    // Only the colour changes here; the text mode is left as it is.
                    Window window = currentActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(statusBarBackgroundColor);
                }

            }
        });
    }

    /**
     * 获取当前Activity，SDK低于23时返回null
     */
    private Activity getActivityByVersion() {
        // API 23 is the lower bound for every bridge method in this class; older devices get a
        // logged error and no change. The log text names setStatusBarStyle whichever method
        // called.
        if (Build.VERSION.SDK_INT < 23) {
            LOGGER.e("WubaRN", "RNStatusBar.setStatusBarStyle() SDK_INT < 23.");
            return null;
        }

        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            LOGGER.e("WubaRN", "RNStatusBar.setStatusBarStyle() getActivity is null");
            return null;
        }
        return currentActivity;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setStatusBarTextMode(Window window, String mode) {
        // Tries the MIUI helper, then the Flyme helper, and stops at the first one that reports
        // success. Only when both fail is the decor view's visibility rewritten.
        boolean b = "dark-content".equals(mode);

        boolean bMiuiOk = StatusBarUtil.miuiSetStatusBarLightMode(window, b);
        if (bMiuiOk) {
            LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor miui success.");
            return true;
        }
        boolean bFlymeOk = StatusBarUtil.flymeSetStatusBarLightMode(window, b);
        if (bFlymeOk) {
            LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor flyme success.");
            return true;
        }

        // The whole visibility value is replaced, not combined with the current one. So light mode
        // (b false) writes 0 and clears every other visibility flag on the decor view.
        int newUIVis = b ? 0x2000 | 0x0400 : 0;
        window.getDecorView().setSystemUiVisibility(newUIVis);

        LOGGER.d("WubaRN", "RNStatusBar.statusBarBackgroundColor normal success.");
        return true;
    }
}
