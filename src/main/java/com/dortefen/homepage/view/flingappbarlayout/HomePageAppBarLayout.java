package com.dortefen.homepage.view.flingappbarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The head of the home page: the sections above the feed, which scroll away as the feed scrolls
 * up (their LayoutParams carry the scroll flags).
 */
public class HomePageAppBarLayout extends AppBarLayout {

    public HomePageAppBarLayout(Context context) {
        super(context);
    }

    public HomePageAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Layout of a section in the head, with its scroll flags. */
    public static class LayoutParams extends AppBarLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * The head's behaviour: a drag of the head itself is allowed while the {@link DragCallback}
     * says so, and a fling of the feed that moves the head (a nested scroll not driven by touch)
     * is reported as {@link #onFlingStart} and {@link #onFlingFinished}.
     */
    public static class Behavior extends AppBarLayout.Behavior {

        private boolean mFlinging;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDragCallback(final DragCallback callback) {
            setDragCallback(callback == null ? null : new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return callback.canDrag((HomePageAppBarLayout) appBarLayout);
                }
            });
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                           @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
            boolean started = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
            if (started && type == ViewCompat.TYPE_NON_TOUCH && !mFlinging && child instanceof HomePageAppBarLayout) {
                mFlinging = true;
                onFlingStart(parent, (HomePageAppBarLayout) child);
            }
            return started;
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl,
                                       View target, int type) {
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
            if (type == ViewCompat.TYPE_NON_TOUCH && mFlinging) {
                mFlinging = false;
                onFlingFinished(coordinatorLayout, (HomePageAppBarLayout) abl);
            }
        }

        /** A fling of the feed began to move the head. */
        protected void onFlingStart(CoordinatorLayout coordinatorLayout, HomePageAppBarLayout child) {
        }

        /** The fling that moved the head ended. */
        protected void onFlingFinished(CoordinatorLayout parent, HomePageAppBarLayout layout) {
        }

        /** Whether the head may be dragged by touching it. */
        public abstract static class DragCallback {
            public abstract boolean canDrag(@NonNull HomePageAppBarLayout appBarLayout);
        }
    }
}
