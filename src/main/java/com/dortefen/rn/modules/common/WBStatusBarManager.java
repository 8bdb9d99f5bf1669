/*
 * Gives React Native JavaScript the status bar height as a constant. It also lets JS switch the
 * status bar between full-screen overlay and normal layout, set its colour and icon style, or hide
 * it. setStatusBarStyle works through a main-looper Handler: each call cancels that Handler's
 * pending work and schedules the change 100 ms later, with the colour following 50 ms after that.
 * So calls arriving close together leave only the last one in effect. setHidden acts at once on
 * the UI thread by toggling window fullscreen flags.
 */
package com.dortefen.rn.modules.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.common.ReactConstants;
import com.facebook.react.uimanager.PixelUtil;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.Map;

public class WBStatusBarManager extends WubaReactContextBaseJavaModule {

    private static final String HEIGHT_KEY = "HEIGHT";
    /**
     * Shared by every setStatusBarStyle call. All delayed work goes through it so it can be
     * cancelled as one group.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WBStatusBarManager(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Context context = getReactApplicationContext();

        // Looks up the platform dimension by name; an id of 0 means it is absent and leaves the
        // height at 0. The pixel size is converted to density-independent units, for example 72 px
        // at density 3 gives 24.
        int statusBarHeightId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");

        float statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = PixelUtil.toDIPFromPixel(
                    context.getResources().getDimensionPixelSize(statusBarHeightId));
        }

        return MapBuilder.<String, Object>of(HEIGHT_KEY, statusBarHeight);
    }

    @ReactMethod
    public void setStatusBarStyle(final boolean isFullScreen, final int backgroundColor, final String statusBarUiStyle) {
        final Activity activity = getCurrentActivity();
        // A finishing activity is treated like a missing one, though the warning mentions only
        // null.
        if (activity == null || activity.isFinishing()) {
            FLog.w(ReactConstants.TAG, "StatusBarModule: Ignored status bar change, current activity is null.");
            return;
        }

        UiThreadUtil.runOnUiThread(new GuardedRunnable(getReactApplicationContext()) {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void runGuarded() {

                // Removes any style or colour change still pending from an earlier call, so an
                // older request cannot land after a newer one.
                mHandler.removeCallbacksAndMessages(null);
                final Window window = activity.getWindow();
                final View decorView = activity.getWindow().getDecorView();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                                // On API 23+ the flags are built from scratch. LAYOUT_STABLE is
                                // always set, LAYOUT_FULLSCREEN is added when isFullScreen, and
                                // LIGHT_STATUS_BAR is added for dark-content. For example,
                                // isFullScreen false with light-content gives LAYOUT_STABLE |
                                // VISIBLE.
                                int systemUiVisibility = 0;
                                if (isFullScreen && "dark-content".equals(statusBarUiStyle )) {
                                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                }else if (isFullScreen){
                                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                                }else if ("dark-content".equals(statusBarUiStyle )){
                                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                }else{
                                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_VISIBLE;
                                }

                                decorView.setSystemUiVisibility(systemUiVisibility);

                            } else {
                                // API 21 and 22 have no light status bar flag, so only the
                                // full-screen layout is toggled and the style string has no
                                // effect.
                                decorView.setSystemUiVisibility(isFullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0);
                            }

                            // The colour is applied 50 ms after the visibility change. Translucent
                            // status is cleared and system bar backgrounds are drawn so that
                            // setStatusBarColor is visible.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    activity.getWindow().setStatusBarColor(backgroundColor);
                                }
                            }, 50);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // API 19 and 20 have no status bar colour call. Full screen is set up
                            // by adding translucent status 50 ms after the layout flag, and
                            // leaving full screen only removes translucency; backgroundColor is
                            // not used.
                            if (isFullScreen) {
                                window.getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    }
                                }, 50);
                            } else {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            }
                        }

                    }
                }, 100);
            }
        });
    }

    @ReactMethod
    public void setHidden(final boolean hidden) {
        final Activity activity = getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            FLog.w(ReactConstants.TAG, "StatusBarModule: Ignored status bar change, current activity is null.");
            return;
        }

        // A plain Runnable, not a GuardedRunnable, so exceptions here are not reported through the
        // React context.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The two flags are kept opposite: hiding sets FULLSCREEN and clears
                // FORCE_NOT_FULLSCREEN, and showing does the reverse.
                if (hidden) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "WBStatusBarManager";
    }
}
