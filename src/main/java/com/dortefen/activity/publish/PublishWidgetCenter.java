package com.dortefen.activity.publish;

import android.app.Activity;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.frame.parse.ctrls.AudioPlayCtrl;
import com.dortefen.frame.parse.ctrls.PublishSelectActionCtrl;
import com.dortefen.frame.parse.ctrls.PublishTimeWheelCtrl;
import com.dortefen.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The native widgets a publish-like web page (e.g. the subscription form) calls: the common
 * select ("selectdata"), the time wheel ("displayzaarly") and voice playing ("audio"); each answers
 * the web view the action came from. The widgets made are released together in
 * {@link #destroy()}, with the page's pending handler work.
 */
public class PublishWidgetCenter {

    private static final String TAG = "PublishWidgetCenter";

    private final Activity mActivity;
    private final WubaHandler mHandler;
    private final List<ActionCtrl> mCtrls = new ArrayList<>();

    public PublishWidgetCenter(Activity activity, WubaWebView webView, SoundManager soundManager,
                               String source, WubaHandler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /** The widget for the page action, or null when the action is not a publish widget. */
    public ActionCtrl matchActionCtrl(String action, String source) {
        ActionCtrl ctrl = null;
        if ("selectdata".equals(action)) {
            ctrl = new PublishSelectActionCtrl(mActivity, source, "");
        } else if ("displayzaarly".equals(action)) {
            ctrl = new PublishTimeWheelCtrl(mActivity);
        } else if ("audio".equals(action)) {
            ctrl = new AudioPlayCtrl(mActivity);
        }
        if (ctrl != null) {
            LOGGER.d(TAG, "widget " + action + " for " + source);
            mCtrls.add(ctrl);
        }
        return ctrl;
    }

    public void destroy() {
        for (ActionCtrl ctrl : mCtrls) {
            ctrl.onDestroy();
        }
        mCtrls.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
