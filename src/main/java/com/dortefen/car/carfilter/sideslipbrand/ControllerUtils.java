/*
 * Slides one sub-page in from the right over a container and back out again. A four-value state
 * field makes a push count only when nothing is shown, and a pop only once the push animation has
 * ended. pushController builds the page through SubViewController.createView, adds it to the
 * container and animates its scroll offset. popController runs the reverse animation, then removes
 * the topmost child and calls onPause and onDestory on the stored controller. nextContriller holds
 * that controller between the two calls, and refreshNextController and getNextContriller expose
 * it.
 */
package com.dortefen.car.carfilter.sideslipbrand;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.car.carfilter.SubViewController;

/**
 * 包裹多页面管理动画的类
 */
public class ControllerUtils {

    private ViewGroup mSiftGroupView;// 上层加动画的View
    private SubViewController nextContriller;// 记录下一个添加的页面
    private int duration = 500;// 动画时长
    /**
     * Fraction of the container width that a pushed page leaves uncovered at its left.
     */
    private float PUSH_WIDTH = .3f;// 下一页应该拉伸的比例

    private static int CLOSED = 1;
    private static int CLOSEING = 0;
    private static int OPENING = 2;
    private static int OPENED = 3;

    /**
     * Moves through CLOSED, OPENING, OPENED, CLOSEING and back to CLOSED; push and pop calls made
     * in the wrong state are ignored.
     */
    private int state = CLOSED;// 初始状态

    public ControllerUtils(ViewGroup siftGroupView) {
        mSiftGroupView = siftGroupView;
    }

    public void pushController(final SubViewController subContriller) {
        if (state != CLOSED) {
            return;
        }
        final int mWidth = mSiftGroupView.getWidth();
        // Example: a width of 1000 gives moveWidth 300, so the page content is sized 700 wide and
        // slides until 300 px of the container stay visible on the left. A container not yet laid
        // out has width 0, so nothing moves.
        final int moveWidth = (int) (mWidth * PUSH_WIDTH);
        nextContriller = subContriller;
        final View nextView = subContriller.createView();
        mSiftGroupView.addView(nextView);
        // Expects the page view to be a ViewGroup whose first child is also a ViewGroup. That
        // child's first child is resized to the uncovered width with RelativeLayout params.
        ViewGroup ll = (ViewGroup) ((ViewGroup) nextView).getChildAt(0);
        ll.getChildAt(0).setLayoutParams(new RelativeLayout.LayoutParams(mWidth - moveWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 动画部分
        ValueAnimator va = ValueAnimator.ofInt(mWidth, moveWidth);
        va.setDuration(duration);
        // 添加监听
        // 根据动画值滚动页面
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curValue = (Integer) valueAnimator.getAnimatedValue();
                // A negative scrollTo x shifts the content right, so animating from -1000 to -300
                // brings the page from off screen to its resting place.
                nextView.scrollTo(-curValue, 0);
            }
        });
        // 记录动画状态
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = OPENING;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                state = OPENED;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        // 开始动画
        va.start();
    }

    @SuppressLint("Recycle")
    public void popController() {
        if (state != OPENED) { return; }
        final int mWidth = mSiftGroupView.getWidth();
        final int moveWidth = (int) (mWidth * PUSH_WIDTH);
        // The state stays OPENED here, because no animation runs.
        if (mSiftGroupView.getChildCount() < 2) {
            return;// 只有首页一个的话就不需要再执行任何操作了
        }
        final View popView = mSiftGroupView.getChildAt(mSiftGroupView.getChildCount() - 1);
        // 动画部分
        ValueAnimator va = ValueAnimator.ofInt(moveWidth, mWidth);
        va.setDuration(duration);
        // 根据动画值滚动页面
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curValue = (Integer) valueAnimator.getAnimatedValue();
                popView.scrollTo(-curValue, 0);
            }
        });
        // 记录动画状态，结束时移除页面
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = CLOSEING;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                state = CLOSED;
                // Removes the last child, which is the one pushController appended. It then ends
                // the controller's lifecycle and clears the reference so the next push starts
                // fresh.
                mSiftGroupView.removeViewAt(mSiftGroupView.getChildCount() - 1);
                nextContriller.onPause();
                nextContriller.onDestory();
                nextContriller = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        // 开始动画
        va.start();

    }

    /**
     * 刷新下一个页面的数据
     */
    public boolean refreshNextController(Bundle params) {
        // Returns false when no page has been pushed, or when the last pop has completed.
        if (nextContriller != null) {
            nextContriller.refresh(params);
            return true;
        }
        return false;
    }

    public SubViewController getNextContriller() {
        return nextContriller;
    }

}
