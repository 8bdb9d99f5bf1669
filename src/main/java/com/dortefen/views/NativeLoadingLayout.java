/*
 * Loading indicator layout that builds one child animation view in its constructor, centres it,
 * and drives it through ILoadingAnimation as the layout's visibility changes. The style is read
 * only once, in initView; mAnimationStyle starts at STYLE_TRADITIONAL, whose child is inflated
 * from a layout, while the two SimpleRotateCircle styles also accept text.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.baseui.R;

/**
       * 自定义加载中展示样式
 */
public class NativeLoadingLayout extends RelativeLayout implements ILoadingAnimation{
    /**传统旋转图标*/
    private static final int STYLE_TRADITIONAL = 1;
    /**
     * 垂直样式
     */
    private static final int STYLE_CIRCLE_VERTICAL = 2;
    /**
     * 水平样式
     */
    private static final int STYLE_CIRCLE_HORIZONTAL = 3;

    /**
     * Read in initView during construction; its initializer runs after super and before initView,
     * and later changes do not rebuild the child.
     */
    private int mAnimationStyle = STYLE_TRADITIONAL;

    private ILoadingAnimation mRotateLoadingView;

    public NativeLoadingLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs once per
        // instance.
        this(context,null);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View loadingView;
        if (mAnimationStyle == STYLE_CIRCLE_HORIZONTAL) {
            SimpleRotateCircle circle = new SimpleRotateCircle.Builder()
                    .setType(1)
                    .create(context);
            mRotateLoadingView = circle;
            loadingView = circle.view();
        } else if (mAnimationStyle == STYLE_CIRCLE_VERTICAL) {
            SimpleRotateCircle circle = new SimpleRotateCircle.Builder()
                    .setType(0)
                    .create(context);
            mRotateLoadingView = circle;
            loadingView = circle.view();
        } else {
            // Inflated against this layout without attaching, so the XML layout params are built
            // as RelativeLayout params and kept for addView below.
            loadingView = LayoutInflater.from(context).inflate(R.layout.native_loading_view, this, false);
            // The rotate_view element must implement ILoadingAnimation; the generic findViewById
            // casts it on assignment.
            mRotateLoadingView = loadingView.findViewById(R.id.rotate_view);
        }
        addView(loadingView);
        // Checked after addView, which supplies default params if the child had none; the rule
        // changes that same params object, so it applies at the next layout.
        if (loadingView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((LayoutParams) loadingView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    @Override
    public void startAnimation() {
        mRotateLoadingView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        mRotateLoadingView.stopAnimation();
    }

    public void setText(String text) {
        if (mRotateLoadingView instanceof SimpleRotateCircle) {
            ((SimpleRotateCircle) mRotateLoadingView).setText(text);
        }
    }

    /**
     * Never null: without a SimpleRotateCircle whose view is a TextView, a new detached TextView
     * is returned, and changes to it are not shown.
     */
    public TextView getTextView() {
        if (mRotateLoadingView instanceof SimpleRotateCircle &&
                (((SimpleRotateCircle) mRotateLoadingView).view() instanceof TextView)) {
            return ((TextView) ((SimpleRotateCircle) mRotateLoadingView).view());
        }
        return new TextView(getContext());
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so the animation follows the visibility actually set; any other value
        // leaves the animation alone.
        super.setVisibility(visibility);
        switch (visibility) {
            case View.VISIBLE:
                startAnimation();
                break;
            case View.INVISIBLE:
            case View.GONE:
                stopAnimation();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches it, so views behind the loading layout receive no taps
        // while it is shown.
        return true;
    }
}
