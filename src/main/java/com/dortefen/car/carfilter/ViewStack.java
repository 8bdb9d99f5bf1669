package com.dortefen.car.carfilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Stack;

/**
 * The views of the filter's controller stack, shown in one container: each pushed view is added on
 * top of the ones below it, and popping removes it again.
 */
public class ViewStack {

    private static final long ANIMATION_DURATION = 250;

    private final Context mContext;

    private ViewGroup mViewGroup;

    private final Stack<View> mViews = new Stack<>();

    public ViewStack(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public void pushView(View view, boolean attachView, boolean animation) {
        mViews.push(view);
        if (attachView) {
            attach(view);
            if (animation && view != null) {
                Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                in.setDuration(ANIMATION_DURATION);
                view.startAnimation(in);
            }
        }
    }

    /**
     * Pushes a view that covers the ones below it.
     */
    public void pushCoverView(View view, boolean attachView) {
        mViews.push(view);
        if (attachView) {
            attach(view);
            if (view != null) {
                view.bringToFront();
            }
        }
    }

    /**
     * Pushes the root view of the side drawer.
     */
    public void pushDrawerView(View view) {
        mViews.push(view);
        attach(view);
    }

    public void popView() {
        if (mViews.isEmpty()) {
            return;
        }
        detach(mViews.pop());
    }

    /**
     * Lays out the container again after the top view's content changed.
     */
    public void reFreshView() {
        if (!mViews.isEmpty() && mViews.peek() != null) {
            mViews.peek().requestLayout();
        }
        if (mViewGroup != null) {
            mViewGroup.requestLayout();
        }
    }

    public void clearView() {
        while (!mViews.isEmpty()) {
            detach(mViews.pop());
        }
    }

    public int viewCount() {
        return mViews.size();
    }

    /**
     * Width of the container the views are shown in.
     */
    public int getWidth() {
        return mViewGroup == null ? 0 : mViewGroup.getWidth();
    }

    private void attach(View view) {
        if (view == null || mViewGroup == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mViewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
