/*
 * Handles the setarrayalarm action, which sets several alarms from one page call. ArrayAlarmParser
 * turns the JSON into an ArrayAlarmBean, parsing each object in alarms with CommonAlarmParser.
 * dealActionInUIThread then tries each alarm in turn and, if a callback name was given, calls it
 * with the number of alarms that were set.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonAlarmBean;
import com.dortefen.hybrid.parsers.CommonAlarmParser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setarrayalarm：一次设多个提醒 {alarms: [{alarmid, time, title, content, url}], callback}，回调设成的个数
 */
public class ArrayAlarmCtrl extends ActionCtrl<ArrayAlarmCtrl.ArrayAlarmBean> {

    private final Context mContext;

    public ArrayAlarmCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ArrayAlarmBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // An alarm counts only if validate returns null and RemindPushCtrl.setAlarm returns true.
        // The && means setAlarm is never called for an alarm that fails validation. For example,
        // three alarms where one fails validation and one fails to set give a count of 1.
        int count = 0;
        for (CommonAlarmBean alarm : bean.alarms) {
            if (alarm.validate() == null && RemindPushCtrl.setAlarm(mContext, alarm)) {
                count++;
            }
        }
        // Without a callback name the alarms are still set, but the page gets no answer.
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + count + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ArrayAlarmParser.class;
    }

    public static class ArrayAlarmBean extends ActionBean {
        public final List<CommonAlarmBean> alarms = new ArrayList<>();
        public String callback;

        public ArrayAlarmBean() {
            super("setarrayalarm");
        }

        @Override
        public String help() {
            return "setarrayalarm: {alarms: [{alarmid, time, title, content, url}], callback}";
        }
    }

    public static class ArrayAlarmParser extends WebActionParser<ArrayAlarmBean> {
        @Override
        public ArrayAlarmBean parseWebjson(JSONObject jsonObject) throws Exception {
            ArrayAlarmBean bean = new ArrayAlarmBean();
            bean.callback = jsonObject.optString("callback");
            JSONArray array = jsonObject.optJSONArray("alarms");
            CommonAlarmParser parser = new CommonAlarmParser();
            // If alarms is missing or is not an array, the list stays empty and the callback
            // receives 0. Entries that are not objects are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    bean.alarms.add(parser.parseWebjson(item));
                }
            }
            return bean;
        }
    }
}
