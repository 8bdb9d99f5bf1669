/*
 * Floating banner for a new chat message that slides down from above the screen, stays a few
 * seconds, then slides back up; the user can also flick it upward. setupMessagePush fills the text
 * and avatar, and showNotification runs the enter animation and schedules a dismiss runnable on a
 * Handler. dismissNotification runs the exit animation and hides the view when it ends or is
 * cancelled. Touches go through a ViewDragHelper whose callback pins the horizontal position and
 * allows only upward drags. The callback also pauses the dismiss countdown during a drag and
 * resumes it afterwards. The isAnimation flag, set by the animator listener and read by the
 * callback, blocks dragging while a slide runs.
 */
package com.dortefen.imsg.chatbase.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.logic.helper.IMTimeHelper;

/**
 * 来新消息通知弹窗
 */

public class IMMessageNotificationView extends FrameLayout {

    /**
     * Nominal display length in ms; startDismissFutureTask subtracts 1000 from it before
     * scheduling.
     */
    private static final int NOTIFICATION_DISPLAY_INTERVAL = 4000;
    /**
     * Duration in ms of both the slide-in and the slide-out animations.
     */
    private static final int NOTIFICATION_ANIM_INTERVAL = 1000;
    /**
     * Used two ways: as the factor of the decelerate and accelerate interpolators, and as the
     * divisor of the release threshold in onViewReleased.
     */
    private static final int RANGE_SLIDE_OUT_RATIO = 3;

    private View mFloatingView;
    private WubaDraweeView mHeadImg;
    private TextView mNicknameTv;
    private TextView mSourceTv;
    private TextView mTimeTv;
    private TextView mContentTv;

    private ViewDragHelper mViewDragHelper;
    private Handler mHandler = new Handler();
    private ValueAnimator mDismissAnimator;

    private int mMarginTop;
    private int mNotificationHeight;

    private int mTouchSlop;
    private long mDownTime;
    /**
     * True while a show or dismiss animator runs; tryCaptureView reads it to refuse drags
     * mid-slide.
     */
    private boolean isAnimation;
    private PointF mDownPoint;

    private long mStartDisplayTime;//开始显示的时间
    /**
     * Reduced by the elapsed time when a drag starts and set to 0 by a flick-out; a value of 0 or
     * below at drag end hides the view at once.
     */
    private long mRemainDisplayTime;//剩余显示时间
    /**
     * A single shared runnable, so removeCallbacks can cancel any pending dismiss whether it was
     * scheduled by a show or by the end of a drag.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissNotification();
        }
    };

    public IMMessageNotificationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IMMessageNotificationView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IMMessageNotificationView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the banner into this frame, then reads its XML top margin and height as the resting
     * and hidden positions for the slide animations.
     */
    private void init(Context context) {
        mFloatingView = LayoutInflater.from(context).inflate(R.layout.im_message_notification_view, this, false);
        addView(mFloatingView);
        initView(mFloatingView);
        mViewDragHelper = ViewDragHelper.create(this, new DragCallback());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        int statusBarHeight = 0;
        // The status bar height is only subtracted when the context is an Activity; otherwise the
        // XML margin is used unchanged.
        if (context instanceof Activity) {
            statusBarHeight = DeviceInfoUtils.getStatusBarHeight((Activity) context);
        }

        //顶部边距扣除状态栏高度
        LayoutParams lp = (LayoutParams) mFloatingView.getLayoutParams();
        // Example: a 60 px XML top margin with a 24 px status bar gives a resting top margin of 36
        // px.
        mMarginTop = lp.topMargin - statusBarHeight;
        // Taken from the layout params; the slide starts at minus this value, which puts the
        // banner fully above its parent.
        mNotificationHeight = lp.height;

    }

    private void initView(View parent) {
        mHeadImg = parent.findViewById(R.id.head_img);
        mNicknameTv = parent.findViewById(R.id.nickname_tv);
        mSourceTv = parent.findViewById(R.id.source_tv);
        mTimeTv = parent.findViewById(R.id.time_tv);
        mContentTv = parent.findViewById(R.id.content_tv);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Lets the drag helper decide whether to take the gesture away from child views.
        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Records the down position and time so ACTION_UP can tell a tap from a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //记录位置与时间
            mDownTime = System.currentTimeMillis();
            mDownPoint = new PointF(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float upY = event.getY();
            //点击
            if (Math.abs(upX - mDownPoint.x) < mTouchSlop && Math.abs(upY - mDownPoint.y) < mTouchSlop
                    && System.currentTimeMillis() - mDownTime < ViewConfiguration.getTapTimeout()) {
                performClick();
            }
        }
        // Every event still reaches the drag helper after the tap check; returning true keeps the
        // rest of the gesture coming to this view.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        //判断是否还在处理滑动
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void setupMessagePush(BangBangNotifierUtils.APS push) {
        // A null push is ignored and the previous content stays. The avatar comes from the URL
        // string first, then a positive resource id, else the default head image.
        if (push == null) return;
        if (!TextUtils.isEmpty(push.headImg)) {
            mHeadImg.setImageWithDefaultId(
                    UriUtil.parseUri(push.headImg)
                    , R.drawable.im_user_default_head, 1);
        } else if (push.headRes > 0) {
            mHeadImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(push.headRes), 1);
        } else {
            mHeadImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.im_user_default_head), 1);
        }
        mNicknameTv.setText(push.title);
        mSourceTv.setText(push.userSource);
        mContentTv.setText(push.hint);
        String time = IMTimeHelper.toAbstractTime(push.msgTime);
        mTimeTv.setText(time);
    }

    public void showNotification() {
        // Clears any pending or running dismiss first. Cancelling a running dismiss animator sets
        // the view GONE through its cancel listener, so the visibility check below then replays
        // the slide-in.
        mHandler.removeCallbacks(mDismissRunnable);
        if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
            mDismissAnimator.cancel();
        }
        // Already on screen: only the countdown restarts for the new content, with no slide-in.
        if (getVisibility() == View.VISIBLE) {
            startDismissFutureTask();
            return;
        }

        // Animates the banner's top margin from minus its height down to the resting margin,
        // relaying it out on every frame.
        ValueAnimator showAnimator = ValueAnimator.ofFloat(-mNotificationHeight, mMarginTop);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ((LayoutParams) mFloatingView.getLayoutParams()).topMargin = value.intValue();
                mFloatingView.requestLayout();
            }
        });
        showAnimator.setDuration(NOTIFICATION_ANIM_INTERVAL);
        showAnimator.setInterpolator(new DecelerateInterpolator(RANGE_SLIDE_OUT_RATIO));
        showAnimator.addListener(new FloatingViewAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility and the countdown start when the slide begins, not when it ends, so
                // the 1000 ms slide counts toward the display time.
                setVisibility(View.VISIBLE);
                startDismissFutureTask();
            }
        });
        showAnimator.start();
    }

    private void startDismissFutureTask() {
        mStartDisplayTime = System.currentTimeMillis();
        // 4000 - 1000 = 3000 ms, so the dismiss starts 3000 ms after the slide-in begins.
        mRemainDisplayTime = NOTIFICATION_DISPLAY_INTERVAL - 1000;
        mHandler.postDelayed(mDismissRunnable, mRemainDisplayTime);
    }

    public void dismissNotification() {
        // Mirror of the show slide, with an accelerating curve; the animator is kept so
        // showNotification can cancel it.
        ValueAnimator dismissAnimator = ValueAnimator.ofFloat(mMarginTop, -mNotificationHeight);
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ((LayoutParams) mFloatingView.getLayoutParams()).topMargin = value.intValue();
                mFloatingView.requestLayout();
            }
        });
        dismissAnimator.setDuration(NOTIFICATION_ANIM_INTERVAL);
        dismissAnimator.setInterpolator(new AccelerateInterpolator(RANGE_SLIDE_OUT_RATIO));
        dismissAnimator.addListener(new FloatingViewAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setVisibility(View.GONE);
            }
        });
        mDismissAnimator = dismissAnimator;
        dismissAnimator.start();
    }

    /**
     * Base listener shared by both animators; it keeps isAnimation in step so drags are refused
     * while the banner slides.
     */
    private class FloatingViewAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimation = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * Sentinels meaning not yet recorded; the first capture saves the banner's rest position,
         * and later captures keep that value.
         */
        private int mOriginLeft = Integer.MIN_VALUE;
        private int mOriginTop = Integer.MIN_VALUE;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // A drag is refused while any show or dismiss animation is running.
            return !isAnimation;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            if (mOriginLeft == Integer.MIN_VALUE) {
                mOriginLeft = capturedChild.getLeft();
            }
            if (mOriginTop == Integer.MIN_VALUE) {
                mOriginTop = capturedChild.getTop();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // On drag start the countdown pauses and the elapsed display time is subtracted. On
            // idle it resumes with what is left, or hides the view at once if nothing is left.
            // Example: a drag starting 2000 ms after the show leaves 1000 ms, which is scheduled
            // when the banner settles.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                mHandler.removeCallbacks(mDismissRunnable);
                mRemainDisplayTime -= (System.currentTimeMillis() - mStartDisplayTime);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                mStartDisplayTime = System.currentTimeMillis();
                if (mRemainDisplayTime > 0) {
                    mHandler.postDelayed(mDismissRunnable, mRemainDisplayTime);
                } else {
                    setVisibility(GONE);
                }
            }
        }


        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Horizontal movement is pinned to the original left edge.
            return mOriginLeft;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The top may move up but never below the rest position, so the banner can only be
            // pushed upward.
            return Math.min(top, mOriginTop);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // The threshold is one third of the rest top, by integer division: a rest top of 36 px
            // gives 12 px. Releasing above it settles the banner off-screen and zeroes the
            // remaining time, so the idle state hides it; otherwise the banner springs back.
            if (releasedChild.getTop() < mOriginTop / RANGE_SLIDE_OUT_RATIO) {
                mViewDragHelper.settleCapturedViewAt(mOriginLeft, -releasedChild.getHeight());
                mHandler.removeCallbacks(mDismissRunnable);
                mRemainDisplayTime = 0;
            } else {
                mViewDragHelper.settleCapturedViewAt(mOriginLeft, mOriginTop);
            }
            // Starts the settle loop that computeScroll continues.
            invalidate();
        }
    }
}
