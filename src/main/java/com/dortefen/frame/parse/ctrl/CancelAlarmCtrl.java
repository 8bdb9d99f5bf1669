/*
 * Reuses CommonCancelAlarmCtrl for the cancelalarm action. It passes null to the parent
 * constructor and returns the Context given here from context().
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import com.dortefen.hybrid.ctrls.CommonCancelAlarmCtrl;

/**
 * cancelalarm：取消同一 alarmid 的提醒，回调 1 取消了 0 没有这个提醒（同 {@link CommonCancelAlarmCtrl}）
 */
public class CancelAlarmCtrl extends CommonCancelAlarmCtrl {

    private final Context mContext;

    public CancelAlarmCtrl(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    protected Context context() {
        return mContext;
    }
}
