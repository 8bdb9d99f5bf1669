/*
 * Base for a popup tip placed next to an anchor view. Subclasses supply the layout and may hook
 * content creation, showing and dismissal, while the base works out the screen position and drives
 * the timing. onStart runs a CountDownTimer that shows the popup once `delay` has passed and,
 * unless still-show is set, dismisses it through onStop when delay plus duration runs out. With
 * still-show and no delay it instead shows the popup once after half a second. The computed
 * position is cached in mLocX and mLocY after the first show.
 */
package com.dortefen.car.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.JumpDetailBean;

public abstract class CarBasePopView implements PopupWindow.OnDismissListener {

    public Context mContext;
    public View mContentView;
    protected JumpDetailBean mJumpDetailBean;

    /**
     * Created on the first onStart and then reused, so its total length stays fixed at the delay
     * plus duration of that first call.
     */
    private CountDownTimer mDownTimer;
    //本轮倒计时是否已显示过
    private boolean mTickShown;
    private PopupWindow mPopUpWindow;
    private View mParent;
    private int mLocX = 0;
    private int mLocY = 0;
    private int mGravity;
    private int mOffsetX;
    private int mOffsetY;
    //延时多长时间开始显示
    private int delay = 3000;
    //显示多长时间
    private int duration = 5000;
    //倒计时显示的间隔
    private int interval = 1000;

    /**
     * 是否靠右
     */
    private boolean isRight = false;
    /**
     * 是否长期显示
     */
    private boolean mIsStillShow;

    public CarBasePopView(View anchor, int offsetX, int offsetY, int gravity, JumpDetailBean jumpDetailBean) {

        setParams(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        // This form turns outside touches off and uses the popup animation style. The other form
        // lets the caller set outside touches, makes the popup focusable and sets no animation.
        mPopUpWindow.setOutsideTouchable(false);
        mPopUpWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

    }

    public CarBasePopView(View anchor, int offsetX, int offsetY, int gravity, JumpDetailBean jumpDetailBean, boolean isTouchable) {
        setParams(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        mPopUpWindow.setOutsideTouchable(isTouchable);
        mPopUpWindow.setFocusable(true);
    }

    abstract int getLayoutId();

    /**
     * Runs from the constructors, so a subclass's getLayoutId and onContentViewCreated are called
     * before that subclass's own field initializers run. The anchor must be non-null because
     * inflation uses its context.
     */
    private void setParams(View anchor, int offsetX, int offsetY, int gravity, JumpDetailBean jumpDetailBean) {
        mParent = anchor;
        mContext = mParent == null ? null : mParent.getContext();
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mGravity = gravity;
        mJumpDetailBean = jumpDetailBean;
        mContentView = View.inflate(mParent.getContext(), getLayoutId(), null);
        onContentViewCreated(mContentView);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopUpWindow.setContentView(mContentView);
        mPopUpWindow.setTouchable(true);
        mPopUpWindow.setOnDismissListener(this);

    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    /***
     * 在anchor的上方或下方显示提示框
     */
    public void show() {


        // Does nothing when the content, window or anchor is missing, or while the popup is
        // already showing.
        if (mContentView == null || mPopUpWindow == null || mParent == null || isShow()) {
            return;
        }

        int[] location = new int[2];
        mParent.getLocationOnScreen(location);

        int gravity;
        switch (mGravity) {
            case Gravity.BOTTOM:
                gravity = Gravity.LEFT | Gravity.TOP;
                // Coordinates are computed only while they are still 0, so after the first show
                // they are reused; a computed value of exactly 0 is recomputed next time.
                if (mLocY == 0) {
                    if (mParent == null) {
                        return;
                    }
                    int height = mParent.getMeasuredHeight();

                    if (height == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        height = mParent.getMeasuredHeight();
                    }
                    // Places the popup just below the anchor: anchor top plus anchor height plus
                    // offsetY, for example 400 + 60 + 10 = 470.
                    mLocY = location[1] + height + mOffsetY;
                }
                if (mLocX == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int width = mParent.getMeasuredWidth();

                    if (width == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        width = mParent.getMeasuredWidth();
                    }
                    if (mContentView.getMeasuredWidth() == 0) {
                        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    }
                    // Centers the popup horizontally on the anchor. With the anchor at x=100 and
                    // 200 wide, a popup 80 wide and no offset, this gives 100 - 40 + 100 = 160.
                    mLocX = location[0] - mContentView.getMeasuredWidth() / 2 + width / 2 + mOffsetX;
                }
                break;
            case Gravity.TOP:
                gravity = Gravity.LEFT | Gravity.TOP;
                if (mLocY == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int toooltipHeight = mContentView.getMeasuredHeight();

                    if (toooltipHeight == 0) {
                        if (mContentView == null) {
                            return;
                        }
                        mContentView.measure(0, 0);
                        toooltipHeight = mContentView.getMeasuredHeight();
                    }
                    // Puts the popup's bottom edge at the anchor's top; for example, an anchor at
                    // y=400 with a popup 50 high gives 350 plus offsetY.
                    mLocY = location[1] - toooltipHeight + mOffsetY;
                }
                if (mLocX == 0) {
                    if (mContentView == null) {
                        return;
                    }
                    int width = mParent.getMeasuredWidth();
                    if (width == 0) {
                        if (mParent == null) {
                            return;
                        }
                        mParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        width = mParent.getMeasuredWidth();
                    }

                    // With isRight the popup's right edge lines up with the anchor's right edge:
                    // 100 + 200 - 80 = 220 for the same sizes.
                    if (isRight) {
                        mLocX = location[0] + width - mContentView.getMeasuredWidth() + mOffsetX;
                    } else {
                        mLocX = location[0] - mContentView.getMeasuredWidth() / 2 + width / 2 + mOffsetX;
                    }
                }
                break;
            default:
                // Other gravities are passed through unchanged with mLocX and mLocY, which only
                // the BOTTOM and TOP branches set, so here they stay 0.
                gravity = mGravity;
                break;
        }

        // Checked again just before showing, this time also requiring a non-finishing Activity and
        // a window token, because showAtLocation needs the anchor attached to a live window. The
        // content view's context must be an Activity for the cast.
        if (mContentView == null || mPopUpWindow == null || mParent == null || isShow() || ((Activity) mContentView.getContext()).isFinishing() || mParent.getWindowToken() == null) {//dialog被销毁掉
            return;
        }
        mPopUpWindow.showAtLocation(mParent, gravity, mLocX, mLocY);
        onShow();

    }

    public void onStart() {
        // With still-show and a zero delay, the popup is shown after 500 ms with no timer, unless
        // the Activity is finishing by then.
        if (mIsStillShow) {
            //长期显示且无延时时直接显示
            if (delay == 0) {
                // 直接显示
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 判断界面是否存在
                        if (mContext instanceof Activity) {
                            if (((Activity) mContext).isFinishing()) {
                                return;
                            }
                        }
                        show();
                    }
                }, 500);
                return;
            } else {
                // With still-show and a positive delay, duration becomes delay. The timer then
                // runs for 2 × delay, shows the popup once delay has passed, and onFinish leaves
                // it up.
                duration = delay;
            }
        }
        if (mDownTimer == null)
            mDownTimer = new CountDownTimer(delay + duration, interval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // With the defaults (3000 delay, 5000 duration, 1000 interval) the timer runs
                    // 8000 ms. The first tick with at most 5000 ms left, about 3 s in, shows the
                    // popup.
                    if (millisUntilFinished <= duration) {//倒计时经过delay后开始调用show方法
                        if (!mTickShown && mPopUpWindow != null && !mPopUpWindow.isShowing()) {
                            show();
                            // The popup counts as shown only if show actually opened the window,
                            // so a blocked attempt is retried on the next tick.
                            mTickShown = isShow();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (!mIsStillShow) {
                        onStop();
                    }
                }
            };
        // A restart only happens while the popup is hidden: the running countdown is cancelled and
        // the shown flag cleared before it starts again.
        if (mPopUpWindow != null && !mPopUpWindow.isShowing()) {
            if (mDownTimer != null) {
                mDownTimer.cancel();
                mTickShown = false;
                mDownTimer.start();
            }
        }
    }

    public void onStop() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        if (mPopUpWindow != null) {
            try {
                // Exceptions from dismiss are swallowed, so stopping does not throw.
                mPopUpWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void onShow() {

    }

    /**
     * Hook called from setParams right after inflation, before the layout params and the window
     * are set.
     */
    protected void onContentViewCreated(View contentView) {

    }

    public View getmParent() {
        return mParent;
    }

    @Override
    public void onDismiss() {

    }

    public PopupWindow getPopUpWindow() {
        return mPopUpWindow;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShow() {
        if (mPopUpWindow == null) {
            return false;
        }
        return mPopUpWindow.isShowing();
    }

    public void setStill(boolean isStill) {
        this.mIsStillShow = isStill;
    }

}
