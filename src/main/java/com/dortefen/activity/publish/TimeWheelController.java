/*
 * Shows a bottom dialog with three wheels: days counted from today, hours 0–23 and minutes 0–59.
 * It hands the chosen moment to the listener as epoch milliseconds. The moment show() runs is
 * captured once. It sets the initial hour and minute, labels the days, and is the base that
 * confirm adds the chosen day offset to. Only one dialog exists at a time, because show() first
 * dismisses the previous one. Tapping the background dismisses without a callback.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortefen.commons.views.wheel.AbstractWheelTextAdapter;
import com.dortefen.commons.views.wheel.WheelView;
import com.dortefen.mainframe.R;

import java.util.Calendar;

/**
 * Time wheel of publish pages ("displayzaarly"): a day wheel (today and the days after it), an
 * hour wheel and a minute wheel over the page; confirm hands the picked time to the listener.
 */
public class TimeWheelController {

    public interface OnTimeSelectedListener {
        void onTimeSelected(long timeMillis);
    }

    private final Context mContext;
    private final OnTimeSelectedListener mListener;
    private Dialog mDialog;

    public TimeWheelController(Context context, OnTimeSelectedListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Shows the wheels over {@code dayCount} days from today, set to now. */
    public void show(int dayCount) {
        // No dialog is created for a finishing page.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Closes any earlier dialog so repeated show() calls never stack.
        dismiss();
        final Calendar today = Calendar.getInstance();
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.refresh_alarm_wheel_layout);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }
        final WheelView dayView = (WheelView) mDialog.findViewById(R.id.date);
        final WheelView hourView = (WheelView) mDialog.findViewById(R.id.hour);
        final WheelView minuteView = (WheelView) mDialog.findViewById(R.id.second);
        // At least one day, today, is always offered.
        dayView.setViewAdapter(new DayAdapter(mContext, today, Math.max(1, dayCount)));
        hourView.setViewAdapter(new NumberAdapter(mContext, 24));
        // The wheel index equals the hour value, so presetting to the current hour needs no
        // conversion. The day wheel starts at index 0, today.
        hourView.setCurrentItem(today.get(Calendar.HOUR_OF_DAY));
        minuteView.setViewAdapter(new NumberAdapter(mContext, 60));
        minuteView.setCurrentItem(today.get(Calendar.MINUTE));

        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Setting a listener, even null, makes the content clickable, so taps on it are consumed
        // and do not fall through to the dismissing background.
        mDialog.findViewById(R.id.content_layout).setOnClickListener(null);
        mDialog.findViewById(R.id.affirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a copy so the captured start time stays unchanged. For example, a start
                // of 10 March 14:37:22 with day index 2, hour 9 and minute 5 gives 12 March
                // 09:05:00.000.
                Calendar picked = (Calendar) today.clone();
                picked.add(Calendar.DAY_OF_YEAR, dayView.getCurrentItem());
                picked.set(Calendar.HOUR_OF_DAY, hourView.getCurrentItem());
                picked.set(Calendar.MINUTE, minuteView.getCurrentItem());
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);
                // Closes the dialog before the callback, so a listener that calls show() again
                // gets a fresh dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onTimeSelected(picked.getTimeInMillis());
                }
            }
        });
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private static class DayAdapter extends AbstractWheelTextAdapter {
        private final Calendar mStart;
        private final int mCount;

        DayAdapter(Context context, Calendar start, int count) {
            super(context, R.layout.zaarly_wheel_text_item, R.id.text);
            mStart = start;
            mCount = count;
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Index 0 is shown as today. Later days are labelled month and day, with the month +1
            // because Calendar months count from 0.
            if (index == 0) {
                return mContext.getString(R.string.refresh_alarm_today);
            }
            Calendar day = (Calendar) mStart.clone();
            // Adding days rolls over month and year. For example, index 1 from 31 December is
            // labelled 1月1日.
            day.add(Calendar.DAY_OF_YEAR, index);
            return (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
        }
    }

    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int mCount;

        NumberAdapter(Context context, int count) {
            super(context, R.layout.zaarly_wheel_text_item, R.id.text);
            mCount = count;
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Zero-pads to two digits, for example 5 shows as "05", while the index itself stays
            // the hour or minute value.
            return String.format("%02d", index);
        }
    }
}
