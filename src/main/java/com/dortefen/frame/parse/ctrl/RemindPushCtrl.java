package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import com.dortefen.hybrid.ctrls.CommonAlarmCtrl;

/**
 * setalarm：到点提醒 {alarmid, time, title, content, url, callback}，时间已过不设，回调 1 设了 0 没设（同 {@link CommonAlarmCtrl}）
 */
public class RemindPushCtrl extends CommonAlarmCtrl {

    private final Context mContext;

    public RemindPushCtrl(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    protected Context context() {
        return mContext;
    }
}
