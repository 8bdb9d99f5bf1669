/*
 * Shows a short animated notice, either a city-switch message with the city name in red or a plain
 * text message, and hides it three seconds after its appear animation ends. startCityToast and
 * startFavToast play the appear animation and set the text. When that animation ends, a Timer
 * waits 3000 ms and posts DISAPPEAR_TOST_LAYOUT to the handler, which calls the registered
 * OnDisappearListener. The default listener plays the disappear animation and then hides the view;
 * stopToastTask cancels the timer and the pending message and hides it at once.
 */
package com.dortefen.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.mainframe.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 首页切换城市toast
 */
public class HomeLocationSwitchView extends LinearLayout {

    /**
     * Character offset where the city name starts in the formatted home_location_toast string;
     * getSpannable colours from here.
     */
    private static final int TIP_START_COLOR_INDEX = 8;
    private static final int DISAPPEAR_TOST_LAYOUT = 1;
    private Context mContext;
    private TextView mLocSwitchText;
    private LayoutInflater mLayoutInflater;
    private Resources mRes;
    private Animation mSwitchLocAppear;
    private Animation mSwitchLocDisappear;
    private OnDisappearListener mDisappearListener;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Last message sent by the timer, kept so stopToastTask can drop it from the queue.
     */
    private Message msg;

    private WubaHandler mHanlder = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Reports the host as finished when there is no context or the Activity is finishing;
            // any other context counts as running.
            if (getContext() == null){
                return true;
            }

            if (getContext() instanceof Activity){
                return ((Activity)getContext()).isFinishing();
            }

            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISAPPEAR_TOST_LAYOUT) {
               // A listener must be registered, through setOnDisappearListener or
               // setDefaultDisappearListener, before the timer fires.
               mDisappearListener.onDisappear(HomeLocationSwitchView.this);
            }
        }
    };


    public interface OnDisappearListener {
        void onDisappear(View view);
    }

    public HomeLocationSwitchView(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRes = context.getResources();
        initView();
    }

    public HomeLocationSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRes = context.getResources();
        initView();
    }

    //注册toast消失回调方法
    public void setOnDisappearListener(OnDisappearListener disappearListener) {
        mDisappearListener = disappearListener;
    }

    private void initView() {
        View view = mLayoutInflater.inflate(R.layout.home_location_switch, null);
        mLocSwitchText = (TextView) view.findViewById(R.id.home_location_toast_text);
        addView(view);
        mSwitchLocAppear = AnimationUtils.loadAnimation(mContext, R.anim.switch_loc_appear);
        mSwitchLocDisappear = AnimationUtils.loadAnimation(mContext, R.anim.switch_loc_disappear);
    }

    public void setToastContent(String city) {
        String content = mRes.getString(R.string.home_location_toast);
        // The resource string is a format pattern that takes the city as its argument.
        content = String.format(content, city);
        mLocSwitchText.setText(getSpannable(content, city));
    }
    
    public void showToastContent(String msg) {
        mLocSwitchText.setText(msg);
    }
    

    private SpannableStringBuilder getSpannable(String text, String city) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colours city.length() characters from offset 8, so a 2-character city gives the span 8
        // to 10; the formatted text must be at least that long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.RED), TIP_START_COLOR_INDEX,
                TIP_START_COLOR_INDEX + city.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    //toast显示动画
    public void startToast(Animation appearAnimation) {
        startAnimation(appearAnimation);
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Cancel any earlier timer so only the latest toast schedules a dismissal.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // The task captures its own Timer, so it cancels that one even if mTimer has since
                // been replaced.
                final Timer timer = new Timer();
                mTimer = timer;
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's thread; handing the message to the handler
                        // moves the listener call onto the handler's looper thread.
                        msg = mHanlder.obtainMessage();
                        msg.what = DISAPPEAR_TOST_LAYOUT;
                        // Drop any pending dismissal first so at most one is queued.
                        mHanlder.removeMessages(DISAPPEAR_TOST_LAYOUT);
                        mHanlder.sendMessage(msg);
                        timer.cancel();
                    }

                };
                mTimer.schedule(mTimerTask, 3000);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    public void startFavToast(String msg) {
        startToast(mSwitchLocAppear);
        showToastContent(msg);
    }

    public void startCityToast(String city) {
        startToast(mSwitchLocAppear);
        setToastContent(city);
    }

    public void stopToastTask(){
        // Acts only when a timer exists; onAnimationEnd sets mTimer and mTimerTask together, so
        // the task is present as well.
        if (mTimer != null) {
            mTimerTask.cancel();
            mTimerTask = null;
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            if (msg != null) {
               mHanlder.removeMessages(msg.what);
            }
        }
        // Hides at once, without the disappear animation.
        setVisibility(View.GONE);
    }
    

    public void setDefaultDisappearListener() {
        setOnDisappearListener(defaultDisappearListener);
    }
    
    private OnDisappearListener defaultDisappearListener = new OnDisappearListener() {
        
        @Override
        public void onDisappear(View v) {
            // Clear the appear animation before the disappear one starts.
            clearAnimation();
            dismissToast();
            
        }
    };
    
    private void dismissToast() {
        // The view becomes GONE only when this animation ends.
        startAnimation(mSwitchLocDisappear);
        mSwitchLocDisappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }
}
