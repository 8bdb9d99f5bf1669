/*
 * Lets the user pick a future refresh time on three wheels and schedules a wake-up broadcast for
 * that moment. The wheels are a day within the next 30 days, an hour and a minute, shown in a
 * bottom-sliding dialog. The constructor builds the dialog once, and each show() rebuilds the
 * wheel adapters around today's date and preselects either the given Calendar or fixed defaults.
 * On confirm, the wheel indices are turned back into a Calendar and refused with a toast if not in
 * the future. Otherwise the time goes to the listener and is scheduled through AlarmManager before
 * the dialog slides out. Static helpers schedule, cancel and check the stored alarm without
 * needing a dialog.
 */
package com.dortefen.views;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.views.wheel.AbstractWheelTextAdapter;
import com.dortefen.commons.views.wheel.WheelView;
import com.dortefen.mainframe.R;
import com.dortefen.utils.WubaPersistentUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RefreshAlarmController implements TransitionDialog.TransitionDialogListener {

    private static final String TAG = RefreshAlarmController.class.getSimpleName();

    private final Context mContext;
    private TransitionDialog mDialog;
    private WheelView mDateView;
    private WheelView mHourView;
    private WheelView mMinuteView;
    private WheelViewAdapter mDateAdapter;
    private WheelViewAdapter mHourAdapter;
    private WheelViewAdapter mMinuteAdapter;

    /**
     * Default wheel positions when show() gets null: index 1 on the day wheel is tomorrow, and
     * since hour and minute values equal their index, the preset time is 11:20.
     */
    public static final int INIT_DAY_INDEX = 1;
    public static final int INIT_HOUR_INDEX = 11;
    public static final int INIT_MINUTE_INDEX = 20;
    /**
     * Length of the day wheel (today plus the 29 following days), and also the look-ahead window
     * that checkRefreshAlarm accepts for a stored time.
     */
    public static final int DAY_NUM = 30;

    private Button mAffirmButton;

    private final OnTimeSelectedListener mListener;

    public RefreshAlarmController(Context context, OnTimeSelectedListener listener) {
        mContext = context;
        mListener = listener;
        initDialog();
    }

    /**
     * An already visible dialog is dismissed first, then all three adapters are rebuilt so the day
     * wheel starts from the current date even if the controller was created on an earlier day.
     */
    public void show(Calendar selected){
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        initWheelDate(selected);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Dismisses directly, while the background tap, the back press and a successful confirm call
     * dismissOut instead.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

    /**
     * Runs from the constructor; the null check keeps a second call from replacing the dialog and
     * the wheel and button references taken from it.
     */
    private void initDialog() {
        if (mDialog == null) {
            mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);

            Animation inAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_in_bottom);
            Animation outAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_out_bottom);
            mDialog.setBackgroundTransition(inAnim, outAnim);
            mDialog.setTransitionDialogListener(this);
            mDialog.setContentView(R.layout.refresh_alarm_wheel_layout);
            // 点击背景消失
            mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialog.dismissOut();
                        }
                    });

            // consume clicks on the content so they don't reach the background
            mDialog.findViewById(R.id.content_layout).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

            mDateView = (WheelView) mDialog.findViewById(R.id.date);
            mHourView = (WheelView) mDialog.findViewById(R.id.hour);
            mMinuteView = (WheelView) mDialog.findViewById(R.id.second);

            mAffirmButton = (Button) mDialog.findViewById(R.id.affirm_button);
            mAffirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts from now, so the year is the current one; a day-of-year value past
                    // this year's end is rolled into the next year by the lenient default
                    // Calendar, e.g. day 370 in a 365-day year becomes day 5 of the next year.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_YEAR,
                            mDateAdapter.getValue(mDateView.getCurrentItem()));
                    calendar.set(Calendar.HOUR_OF_DAY,
                            mHourAdapter.getValue(mHourView.getCurrentItem()));
                    calendar.set(Calendar.MINUTE,
                            mMinuteAdapter.getValue(mMinuteView.getCurrentItem()));
                    // Seconds are zeroed so the chosen minute is matched from its start.
                    calendar.set(Calendar.SECOND, 0);

                    long settingTime = calendar.getTimeInMillis();
                    // A time at or before now gets a toast and the dialog stays open; this happens
                    // when today is picked with an hour and minute already past.
                    if(Calendar.getInstance().getTimeInMillis() >= settingTime){
                        ShadowToast.show(Toast.makeText(mContext,
                                mContext.getString(R.string.refresh_alarm_set_time_error), Toast.LENGTH_LONG));
                    }else {
                        LOGGER.d(TAG, calendar.getTime().toString());
                        String datetime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(settingTime));
                        LOGGER.d(TAG, "long to date : " + datetime);

                        ActionLogUtils.writeActionLogNC(mContext, "mypublish",
                                "settime");
                        // The listener is told before the alarm is scheduled and before the dialog
                        // closes.
                        mListener.onTimeSelectedSuccess(settingTime);
                        triggerRefreshAlarm(mContext, settingTime);

                        mDialog.dismissOut();
                    }
                }
            });
        }
    }

    /**
     * Preselects from calendar when it is non-null, otherwise from the INIT_* indices.
     */
    private void initWheelDate(Calendar calendar) {

        Calendar currentCalendar = Calendar.getInstance();
        // The day adapter starts at today's day of year, so index i means i days after today.
        mDateAdapter = new WheelViewAdapter(mContext, currentCalendar.get(Calendar.DAY_OF_YEAR), DAY_NUM);
        mDateView.setViewAdapter(mDateAdapter);
        if (calendar == null) {
            mDateView.setCurrentItem(INIT_DAY_INDEX);
        } else {
            // Example: today is day 360 of a 365-day year and the selected day is day 5 of next
            // year: 5 - 360 = -355, plus 365 gives index 10, the same index that the confirm
            // handler rolls back into day 5.
            int dayIndex = calendar.get(Calendar.DAY_OF_YEAR) - currentCalendar.get(Calendar.DAY_OF_YEAR);
            if (dayIndex < 0) {
                // the selected day falls in the next year
                dayIndex += currentCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            mDateView.setCurrentItem(dayIndex);
        }

        mHourAdapter = new WheelViewAdapter(mContext, DATE_TYPE.HOUR,0);
        mHourView.setViewAdapter(mHourAdapter);
        if (calendar == null) {
            mHourView.setCurrentItem(INIT_HOUR_INDEX);
        } else {
            // Hour and minute adapters start at 0, so the wheel index is the value itself.
            mHourView.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        }

        mMinuteAdapter = new WheelViewAdapter(mContext, DATE_TYPE.MINUTE,0);
        mMinuteView.setViewAdapter(mMinuteAdapter);
        if (calendar == null) {
            mMinuteView.setCurrentItem(INIT_MINUTE_INDEX);
        } else {
            mMinuteView.setCurrentItem(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Text adapter for one wheel. DAY uses the count passed in and a date-label layout, while HOUR
     * and MINUTE take their count from the enum's end value. getValue turns an index into mStart +
     * index, the number read back on confirm.
     */
    class WheelViewAdapter extends AbstractWheelTextAdapter {

        private final DATE_TYPE mType;
        private final int mStart;
        private int mNum = -1;
        /**
         * Scratch calendar changed by every DAY label lookup; mYear fixes the year at construction
         * so each label starts from the same base year.
         */
        Calendar mCalendar = Calendar.getInstance();
        private final int mYear = mCalendar.get(Calendar.YEAR);

        protected WheelViewAdapter(Context context, int start , int num) {
            super(context, R.layout.fresh_alarm_date_layout, R.id.text);

            mType = DATE_TYPE.DAY;
            mStart = start;
            mNum = num;
        }

        /**
         * mNum stays -1 here because only DAY adapters read it.
         */
        protected WheelViewAdapter(Context context, DATE_TYPE type, int start) {
            super(context, R.layout.zaarly_wheel_text_item, R.id.text);
            mType = type;
            mStart = start;
        }

        @Override
        public int getItemsCount() {
            if (mType == DATE_TYPE.DAY) {
                return mNum;
            } else {
                // Example: HOUR with start 0 gives 23 + 1 - 0 = 24 items, and MINUTE gives 60.
                return mType.getEnd() + 1 - mStart;
            }
        }

        public int getValue(int index) {
            return mStart + index;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (mType == DATE_TYPE.DAY) {
                int dayOfYear;
                // Index 0 always shows the today label instead of a date.
                if(index == 0){
                    return mContext.getString(R.string.refresh_alarm_today);
                }else{
                    dayOfYear = mStart + index;
                }
                // Resetting YEAR before DAY_OF_YEAR undoes the rollover left by an earlier label,
                // so a value past the year's end rolls into the following year the same way each
                // time.
                mCalendar.set(Calendar.YEAR, mYear);
                mCalendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
                // Calendar months are zero-based, hence + 1; DAY_OF_WEEK is 1 for Sunday, hence -
                // 1 before formatDayofWeek.
                return MessageFormat.format(
                        mContext.getString(R.string.refresh_alarm_day_label), mCalendar.get(Calendar.MONTH) + 1,
                        mCalendar.get(Calendar.DAY_OF_MONTH),
                        formatDayofWeek(mCalendar.get(Calendar.DAY_OF_WEEK) - 1));
            } else {
                // Hours and minutes are zero-padded to two digits, e.g. 7 shows as 07.
                return String.format("%02d", mStart + index);
            }
        }

        /**
         * Maps 0 (Sunday) through 6 to a one-character weekday name; any other value gives an
         * empty string.
         */
        private String formatDayofWeek(int week) {
            String result = "";
            switch (week) {
                case 1:
                    result = "一";
                    break;
                case 2:
                    result = "二";
                    break;
                case 3:
                    result = "三";
                    break;
                case 4:
                    result = "四";
                    break;
                case 5:
                    result = "五";
                    break;
                case 6:
                    result = "六";
                    break;
                case 0:
                    result = "日";
                    break;
            }
            return result;
        }
    }

    /**
     * Value ranges for the wheels, with start and end both inclusive; DAY's end is not read,
     * because day wheels take their count from the constructor.
     */
    enum DATE_TYPE {

        DAY(SIZE.OTHER, 0, 0),
        HOUR(SIZE.OTHER, 0, 23),
        MINUTE(SIZE.LEAST, 0, 59);

        enum SIZE {
            LEAST, OTHER
        }

        private SIZE mSize;
        private int mStart;
        private int mEnd;

        DATE_TYPE(SIZE size, int start, int end) {
            mSize = size;
            mStart = start;
            mEnd = end;
        }

        public SIZE getSize() {
            return mSize;
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }
    }

    @Override
    public void showAfterAnimation() {
    }

    /**
     * A back press runs the same dismissOut as a background tap and returns true.
     */
    @Override
    public boolean onTransitionDialogBack() {
        mDialog.dismissOut();
        return true;
    }

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT means each call replaces the previously scheduled
     * broadcast and its extras instead of adding another alarm.
     */
    public static void triggerRefreshAlarm(Context context, long triggerAtTime){
        LOGGER.d(TAG, "triggerRefreshAlarm : " + triggerAtTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.dortefen.intent.action.REFRESH_ALARM");
        i.putExtra("type", "refresh");

        PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP reads triggerAtTime as wall-clock epoch millis and wakes the device if it is
        // asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        LOGGER.d("power_analysis", "triggerRefreshAlarm triggerAtTime = "+simpleDateFormat.format(triggerAtTime));
    }

    public static void cancelRefreshAlarm(Context context){
        LOGGER.d(TAG, "cancelRefreshAlarm ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same action and request code as triggerRefreshAlarm; PendingIntent matching ignores
        // extras, so this finds the scheduled alarm without the type extra.
        Intent i = new Intent("com.dortefen.intent.action.REFRESH_ALARM");
        PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
    }

    /**
     * Reads the stored (enabled, time) pair. When it is enabled and the time is not after now and
     * within DAY_NUM days, (true, 0) is stored and returned instead; e.g. a stored time from
     * yesterday is reset. A disabled pair is returned as read.
     */
    public static Pair<Boolean, Long> checkRefreshAlarm(Context context){
        Pair<Boolean, Long> pair = WubaPersistentUtils.getRefreshAlarmInfos(context);
        if (pair.first) {
            Calendar c = Calendar.getInstance();
            Calendar tempC = Calendar.getInstance();
            tempC.add(Calendar.DAY_OF_YEAR, DAY_NUM);
            if (c.getTimeInMillis() >= pair.second ||
                tempC.getTimeInMillis() < pair.second) {
                WubaPersistentUtils.setRefreshAlarmOpened(context, true, 0L);
                return new Pair<>(true, 0L);
            }
        }
        return pair;
    }

    /**
     * Receives the confirmed time in epoch millis, only for times later than now.
     */
    public interface OnTimeSelectedListener{
        void onTimeSelectedSuccess(long selectedTime);
    }

    /**
     * Pattern gives year, month, day, hour and minute, each followed by its Chinese unit character
     * except the time part.
     */
    private static final SimpleDateFormat sFormat = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm");
    public static String getStringTime(Date date)  {
        return sFormat.format(date);
    }
}
