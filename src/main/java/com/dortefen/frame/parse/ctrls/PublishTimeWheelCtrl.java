/*
 * Lets a web page pick a date and time with a native wheel. The parser reads "days" and
 * "callback". dealActionInUIThread creates a new TimeWheelController for each action and shows it
 * with the day range. Its listener formats the chosen millisecond time as "yyyy-MM-dd HH:mm" and
 * passes it to the page's callback as a quoted string. onDestroy dismisses the latest controller.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.activity.publish.TimeWheelController;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * displayzaarly：时间滚轮选择 {days, callback}：从今天起 days 天（缺省 7）内选一个时间，
 * 回调 callback('yyyy-MM-dd HH:mm')。
 */
public class PublishTimeWheelCtrl extends ActionCtrl<PublishTimeWheelCtrl.TimeWheelBean> {

    /**
     * The range used when the page sends no days, or a value of zero or less.
     */
    private static final int DEFAULT_DAYS = 7;

    private final Context mContext;
    /**
     * Holds the controller of the latest action only; this is the one onDestroy dismisses.
     */
    private TimeWheelController mTimeWheelController;

    public PublishTimeWheelCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final TimeWheelBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null || webView == null) {
            return;
        }
        // A weak reference means an open wheel does not keep the web view alive. If the view is
        // gone, the selection is dropped.
        final WeakReference<WubaWebView> webViewRef = new WeakReference<>(webView);
        mTimeWheelController = new TimeWheelController(mContext, new TimeWheelController.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long timeMillis) {
                WubaWebView view = webViewRef.get();
                // The bean is captured as final, so the callback used is the one from the action
                // that opened this wheel.
                if (view == null || TextUtils.isEmpty(bean.callback)) {
                    return;
                }
                // A new formatter is created per selection and uses the device's default time
                // zone; Locale.CHINA sets only the locale. HH is 24-hour and mm is zero-padded, so
                // half past three in the afternoon becomes "15:30".
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
                view.directLoadUrl("javascript:" + bean.callback + "('" + time + "')");
            }
        });
        // Example: days 3 shows a 3-day range. A missing days value (read as 0) or a value of -1
        // shows 7.
        mTimeWheelController.show(bean.days > 0 ? bean.days : DEFAULT_DAYS);
    }

    @Override
    public void onDestroy() {
        if (mTimeWheelController != null) {
            mTimeWheelController.dismiss();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return TimeWheelParser.class;
    }

    public static class TimeWheelBean extends ActionBean {
        public int days;
        public String callback;

        public TimeWheelBean() {
            super("displayzaarly");
        }

        @Override
        public String help() {
            return "{\"action\":\"displayzaarly\",\"days\":7,\"callback\":\"\"}";
        }
    }

    public static class TimeWheelParser extends WebActionParser<TimeWheelBean> {
        @Override
        public TimeWheelBean parseWebjson(JSONObject jsonObject) throws Exception {
            TimeWheelBean bean = new TimeWheelBean();
            // optInt yields 0 for a missing or non-numeric value, which the show call then
            // replaces with DEFAULT_DAYS.
            bean.days = jsonObject.optInt("days");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
