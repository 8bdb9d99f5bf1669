/*
 * Shows a small floating view in its own application-level window above the activity that can be
 * tapped or dragged up and down. Touch events reach `onTouch` both from interception and from the
 * view's own handling. A slop check there decides whether the gesture is a tap or a drag. A drag
 * shifts the window's y offset by the finger's delta, clamped between 0 and the limit set by
 * `setScreenHeight`. A tap is passed to the caller's listener only if the gesture never became a
 * drag. `attachToWindow` and `dettachToWindow` share the `isAdded` flag, so repeat calls do
 * nothing.
 */
package com.dortefen.activity.launch.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;

public class ThirdPartyBackView extends RelativeLayout {
    public static final String TAG = "ThirdPartyBackView";
    /**
     * Because `inflate` attaches the layout to this view, the returned root is this view itself,
     * so the click listener and `getLayout` both refer to the whole floating view.
     */
    private View mThirdpartBackLayout;// 布局文件

    private WindowManager mWindowManager;
    private android.view.WindowManager.LayoutParams mLayoutParams;
    private TextView mTitle;
    private WubaDraweeView mIcon;


    /**
     * Raw screen position at ACTION_DOWN, used to measure total travel against the slop.
     */
    private int mDownX, mDownY;
    /**
     * Position of the previous event, used for the incremental delta applied to the window.
     */
    private int mLastX, mLastY;
    private int mTouchSlop;// 用来确定滑动的距离
    /**
     * Set true on each ACTION_DOWN and cleared for the rest of the gesture once travel exceeds the
     * slop.
     */
    private boolean mIsClick; // 点击还是滑动
    private boolean isAdded = false;
    /**
     * Largest allowed window y. Until `setScreenHeight` sets it, it is 0, so the clamp in
     * `touchMove` pins every drag at y 0.
     */
    private int mHetight = 0;


    /**
     * `init` must run before `setTitle`, because `mTitle` is only looked up there; otherwise the
     * title would be silently skipped.
     */
    public ThirdPartyBackView(Context context, View.OnClickListener ptlickListener, View.OnClickListener closeClickListener, String pTitle, int vCode) {
        super(context);
        init(context, ptlickListener, closeClickListener);
        setTitle(pTitle);
        setCloseVisibility(vCode);
    }

    private void init(Context context, final OnClickListener ptlickListener, OnClickListener closeClickListener) {
        //初始化布局
         mThirdpartBackLayout = inflate(context, R.layout.thirdparty_ad_layout, this);
        //获取WindowManager实例，用来更新View
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取scroll的最小距离
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initLayoutParams();
        mTitle = (TextView) findViewById(R.id.thirdparty_wabcall_text);
        mThirdpartBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 滑动时不触发点击
                if (mIsClick && ptlickListener != null) {
                    ptlickListener.onClick(v);
                }
            }
        });
        mIcon = (WubaDraweeView) findViewById(R.id.thirdparty_wabcall_icon);

    }

    /**
     * The window is not focusable, so keys and the keyboard stay with the activity. Touches
     * outside it pass to the windows below. Top-left gravity makes x and y plain offsets from the
     * screen's top-left corner.
     */
    private void initLayoutParams() {
        mLayoutParams = new WindowManager.LayoutParams();
        // 应用程序窗口
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//窗口外的触摸事件交给下层窗口
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mLayoutParams.format = PixelFormat.RGBA_8888;//支持透明

        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Running here as well lets a drag that starts on a child view still move the window; the
        // event is not intercepted, since super's result is returned.
        onTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouch(event);
        return super.onTouchEvent(event);
    }

    private void onTouch(MotionEvent event) {
        int action = event.getAction();
        // x is always passed as 0, so `deltaX` is always 0 and the window moves only vertically.
        // Raw y is used because view-relative coordinates would shift as the window moves.
        int xPosition = 0;
        int yPosition = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Falls through to ACTION_MOVE with the same point, so the deltas are 0 and, with
                // `mIsClick` just set, `touchMove` returns early.
                touchDown(xPosition, yPosition);
                // 按下后同样更新一次位置
            case MotionEvent.ACTION_MOVE:
                touchMove(xPosition, yPosition);
                break;
            default:
                break;
        }
    }

    private void touchMove(int pX, int pY) {
        int absX = pX - mDownX;
        int absY = pY - mDownY;
        int deltaX = pX - mLastX;
        int deltaY = pY - mLastY;
        //当滑动距离大于scrollTouch时，则不是点击事件
        if (Math.abs(absX) > mTouchSlop || Math.abs(absY) > mTouchSlop) {
            mIsClick = false;
        }
        //更新最后触摸点的坐标
        mLastX = pX;
        mLastY = pY;
        if (mIsClick) {
            return;
        }
        //滑动不是点击操作
        mLayoutParams.x += deltaX;
        mLayoutParams.y += deltaY;
        if (mLayoutParams.y < 0) {
            mLayoutParams.y = 0;
        } else if (mLayoutParams.y > mHetight) {
            mLayoutParams.y = mHetight;
        }
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(ThirdPartyBackView.this,mLayoutParams);
        }
    }

    /**
     * Returns the window's current y offset, which can be passed back to `attachToWindow` to
     * restore the position.
     */
    public int getLastY() {
        return mLayoutParams.y;
    }

    private void touchDown(int x, int y) {
        mDownX = x;
        mDownY = y;
        //点击时，记录下手指触摸点的坐标
        mLastX = mDownX;
        mLastY = mDownY;
        //设置为点击事件
        mIsClick = true;
    }

    /**
     * Does nothing if the view is already added, or if the context is an activity that is
     * finishing or destroyed. A failed `addView` is logged and leaves `isAdded` false, so a later
     * call tries again.
     */
    public void attachToWindow(int y) {
        if(!isAdded){
            try {
                if(getContext() instanceof Activity){
                    Activity activity = (Activity) getContext();

                    if(activity.isFinishing() || activity.isDestroyed()){
                        return;
                    }
                }
                mLayoutParams.y = y;
                mWindowManager.addView(this, mLayoutParams);
                isAdded = true;
            }catch (Exception e){
                LOGGER.e(e);
            }
        }
    }

    /**
     * Removes the window only if `attachToWindow` succeeded, so calling this twice is harmless.
     */
    public void dettachToWindow() {
        if (isAdded) {
            mWindowManager.removeView(this);
            isAdded = false;
        }
    }

    public void setCloseVisibility(int visibility) {
    }

    /**
     * Applies only while the limit is 0, so later calls are ignored. For example, a height of 1920
     * and a first child declared 120 high give a maximum y of 1800.
     */
    public void setScreenHeight(int pheight) {
        if (mHetight == 0) {
            int menuHeight = getChildAt(0).getLayoutParams().height;
            mHetight = pheight - menuHeight;
        }
    }

    public View getLayout() {
        return mThirdpartBackLayout;
    }

    public void setTitle(String pTitle) {
        if(mTitle != null){
            mTitle.setText(pTitle);
        }
    }

    /**
     * A null or empty URL hides the icon with GONE, so it takes no space; otherwise the icon is
     * shown and loaded.
     */
    public void setIconUrl(String purl){
        if(!TextUtils.isEmpty(purl)){
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageURL(purl);
        }else{
            mIcon.setVisibility(View.GONE);
        }
    }
}
