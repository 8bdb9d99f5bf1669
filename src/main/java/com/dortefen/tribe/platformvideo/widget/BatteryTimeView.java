/*
 * Shows the wall-clock time as HH:mm next to a battery gauge, both inflated from one layout into
 * this frame. The battery side is event-driven: a receiver registered while the view is attached
 * turns each ACTION_BATTERY_CHANGED broadcast into a percentage for BatteryView. The clock side is
 * driven by the caller: startUpdateTime starts a self-rescheduling handler message that refreshes
 * the text at each minute boundary until cancelUpdateTime removes it.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryTimeView extends FrameLayout {

    private static final String TAG = "BatteryTimeView";
    private static final int VIDEO_MSG_UPDATE_TIME = 0;
    private static final int VIDEO_TIME_UPDATE_RATE = 60 * 1000;

    private TextView mTimeView;
    private BatteryView mBatteryView;

    public BatteryTimeView(Context context) {
        super(context);
        init();
    }

    public BatteryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BatteryTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets the time text once at construction, so the clock is correct even if startUpdateTime is
     * never called.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tribe_video_battery_time_view, this);
        mBatteryView = (BatteryView) findViewById(R.id.video_battery);
        mTimeView = (TextView) findViewById(R.id.video_system_time);
        updateCurrentTime();
    }

    /**
     * Registration is paired with the unregister in onDetachedFromWindow. ACTION_BATTERY_CHANGED
     * is a sticky broadcast, so the gauge gets the current level right after attaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(mBatteryReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBatteryReceiver);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        LOGGER.d(TAG, "onVisibilityChanged :" + visibility);
    }

    /**
     * Removing any pending message first keeps a single update chain running when this is called
     * repeatedly.
     */
    public void startUpdateTime() {
        cancelUpdateTime();
        mHandler.sendEmptyMessage(VIDEO_MSG_UPDATE_TIME);
    }

    public void cancelUpdateTime() {
        mHandler.removeMessages(VIDEO_MSG_UPDATE_TIME);
    }

    /**
     * Drives the minute clock. Each handled message reschedules itself, so the chain runs until
     * cancelUpdateTime removes it.
     */
    private WubaHandler mHandler = new WubaHandler() {

        // Reports whether the hosting Activity is finishing. Non-Activity contexts always report
        // false.
        @Override
        public boolean isFinished() {
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VIDEO_MSG_UPDATE_TIME) {
                // At 12:34:45 secondOfTime returns 45, so the delay is 60000 - 45000 = 15000 ms
                // and the next tick lands at 12:35:00.
                updateCurrentTime();
                // schedule the next update at the start of the next minute
                sendEmptyMessageDelayed(VIDEO_MSG_UPDATE_TIME,
                        VIDEO_TIME_UPDATE_RATE - secondOfTime() * 1000);
            }
        }
    };

    private void updateCurrentTime() {
        mTimeView.setText(formatTime());
    }

    private String formatTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_BATTERY_CHANGED)) {
                // Integer percentage: level 45 with scale 50 gives 45 * 100 / 50 = 90. A missing
                // or non-positive scale falls back to 100, so level is then read as a percent
                // directly.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                if (scale <= 0) {
                    scale = 100;
                }
                int percent = (level * 100 / scale);
                mBatteryView.setPower(percent);
            }
        }
    };

    private int secondOfTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.SECOND);
    }

}
