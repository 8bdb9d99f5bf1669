/*
 * Relative layout that applies the same tap filter as the frame-layout variant: while an animation
 * is running, dispatchTouchEvent consumes every event, and an ACTION_UP arriving less than
 * mIntervalTime milliseconds after the previous one, with no vertical movement since the down, is
 * intercepted so the child gets ACTION_CANCEL instead. interval_time sets the window and defaults
 * to 400; the one-argument constructor keeps 400.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dortefen.basicbusiness.R;

public class IntercepterRelativeLayout extends RelativeLayout {

    private float y;

    private boolean isMove;

    private long mOnclickTime;

    private int mIntervalTime = 400;

    public IntercepterRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attrA=context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
        mIntervalTime=attrA.getInteger(R.styleable.IntercepterLayout_interval_time, 400);
        attrA.recycle();
    }

    public IntercepterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrA=context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
        mIntervalTime=attrA.getInteger(R.styleable.IntercepterLayout_interval_time, 400);
        attrA.recycle();
    }

    public IntercepterRelativeLayout(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Animation anim = getAnimation();
        if(anim!=null&&!anim.hasEnded()){
            // Consumes the event without dispatching it while the view animation has not ended.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                y=ev.getY();
                isMove = false;
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                // Each up resets mOnclickTime, so rapid taps are judged pairwise, e.g. ups at 0,
                // 350 and 900 ms with a 400 ms window block only the second.
                if(currentTime-mOnclickTime<mIntervalTime&&!isMove){
                    mOnclickTime=currentTime;
                    return true;
                }
                mOnclickTime=currentTime;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isMove){
                    // Once true, the flag stays set until the next down, so even a 1 px vertical
                    // drift lets the up through.
                    isMove = (Math.abs(y-ev.getY())>0);
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
