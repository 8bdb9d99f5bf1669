/*
 * Application-wide lifecycle callback that adds a swipe-back touch listener to the decor view of
 * each created activity whose class carries @BanDragBack with ban = false. The listener tracks a
 * touch only when ACTION_DOWN lands within 24 dp of the left edge. On ACTION_UP it finishes the
 * activity if the finger moved right by more than a third of the decor width. The other lifecycle
 * callbacks do nothing, and nothing happens unless the single instance is registered with the
 * Application.
 */
package com.dortefen.dragback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe back: on activities marked with {@link BanDragBack}{@code (ban = false)}, a swipe from the
 * left edge over a third of the screen width closes the page.
 */
public class DragBackHelper implements Application.ActivityLifecycleCallbacks {
    private static final DragBackHelper INSTANCE = new DragBackHelper();
    private static final float EDGE_DP = 24;

    public static DragBackHelper getInstance() {
        return INSTANCE;
    }

    static boolean dragBackEnabled(Activity activity) {
        BanDragBack mark = activity.getClass().getAnnotation(BanDragBack.class);
        // No annotation, or the default ban = true, leaves swipe-back off.
        return mark != null && !mark.ban();
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        if (!dragBackEnabled(activity)) {
            return;
        }
        // Converts 24 dp to pixels: at a density of 3.0 the edge strip is 72 px wide.
        final float edge = EDGE_DP * activity.getResources().getDisplayMetrics().density;
        final View decor = activity.getWindow().getDecorView();
        // setOnTouchListener replaces any touch listener already set on the decor view.
        decor.setOnTouchListener(new View.OnTouchListener() {
            private float mStartX = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // -1 marks no edge swipe in progress. With a 72 px strip, a down at x =
                        // 100 is ignored, while a down at x = 20 is recorded.
                        mStartX = event.getX() <= edge ? event.getX() : -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        // On a 1080 px wide decor the finger must travel more than 360 px: down at
                        // 20, then up beyond 380.
                        if (mStartX >= 0 && event.getX() - mStartX > decor.getWidth() / 3f) {
                            activity.finish();
                            mStartX = -1;
                            return true;
                        }
                        mStartX = -1;
                        break;
                    default:
                        break;
                }
                // Returning false for other events leaves normal touch handling in place.
                return false;
            }
        });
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
    }
}
