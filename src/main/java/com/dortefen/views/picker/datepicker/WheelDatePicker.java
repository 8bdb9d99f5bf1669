/*
 * Date picker on the WheelPicker sheet. mDate holds the chosen day: it is seeded with the current
 * time, set through setCurrentSelectedDate, and copied into a DatePicker without the calendar
 * panel when the sheet first shows. Confirming reads the picker's year, month and day back into
 * mDate and passes its time to the listener.
 */
package com.dortefen.views.picker.datepicker;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.dortefen.views.picker.WheelPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom picker of a day (year, month, day wheels); confirming hands the day to the listener.
 */
public class WheelDatePicker extends WheelPicker {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    /**
     * Only year, month and day are ever changed, so the time of day stays: given 14:30 on one day
     * and confirmed on another, the listener gets 14:30 on the new day.
     */
    private final Calendar mDate = Calendar.getInstance();
    private DatePicker mPicker;
    private OnDateSelectedListener mListener;

    public WheelDatePicker(Activity activity) {
        super(activity);
    }

    public void setCurrentSelectedDate(Date date) {
        if (date != null) {
            mDate.setTime(date);
            // Before the first show there is no picker; the date waits in mDate for
            // makeCenterView.
            if (mPicker != null) {
                // Calendar.MONTH and DatePicker both count months from zero, so values pass
                // through unchanged.
                mPicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected View makeCenterView() {
        mPicker = new DatePicker(activity);
        mPicker.setCalendarViewShown(false);
        // No change listener: the wheels are read only on confirm.
        mPicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), null);
        return mPicker;
    }

    @Override
    protected void onSubmit() {
        if (mPicker != null) {
            mDate.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        }
        // Without a listener mDate is still updated and kept for the next show.
        if (mListener != null) {
            mListener.onDateSelected(mDate.getTime());
        }
    }
}
