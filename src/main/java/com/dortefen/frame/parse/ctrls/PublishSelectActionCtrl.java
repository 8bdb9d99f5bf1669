/*
 * Shows a native single-choice picker, possibly multi-level, for a web page and returns the choice
 * to it. Each action replaces the previous RadioController, unsubscribing the old one first. The
 * new controller is shown with the action bean and the level JSON given at construction. When the
 * user finishes, the listener turns the selected chain into a JSON array through toResult and
 * calls the page's callback with it; onDestroy unsubscribes the current controller.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.activity.publish.RadioController;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.beans.PublishSelectBean;
import com.dortefen.frame.parse.parses.PublishSelectActionParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * selectdata：公共选择。页面给出选项（或参数名），原生弹出单选（可多级），选完回调
 * callback([{paramname, text, value}, ...])，每级的 paramname 为其上一级选项的参数名。
 */
public class PublishSelectActionCtrl extends ActionCtrl<PublishSelectActionBean> {

    private static final String TAG = "PublishSelectActionCtrl";

    private final Context mContext;
    /**
     * Source and level JSON are fixed at construction and reused for every picker this ctrl shows.
     */
    private final String mSource;
    private final String mLevelJson;
    /**
     * Only the latest controller is held, and it is replaced on each action.
     */
    private RadioController mRadioController;

    public PublishSelectActionCtrl(Context context, String source, String levelJson) {
        mContext = context;
        mSource = source;
        mLevelJson = levelJson;
    }

    @Override
    public void dealActionInUIThread(PublishSelectActionBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null || webView == null) {
            return;
        }
        // The listener holds the web view weakly, so a picker still on screen does not keep the
        // web view alive. A cleared reference silently drops the result.
        final WeakReference<WubaWebView> webViewRef = new WeakReference<>(webView);
        if (mRadioController != null) {
            // The previous controller is unsubscribed before the field is overwritten. After that,
            // this class holds no other reference to it.
            mRadioController.unSubscript();
        }
        mRadioController = new RadioController(mContext, mSource, new RadioController.OnSelectedSuccessListener() {
            @Override
            public void onSelectedSuccess(PublishSelectActionBean actionBean, List<PublishSelectBean> selectedList) {
                WubaWebView view = webViewRef.get();
                if (view == null || TextUtils.isEmpty(actionBean.getCallback())) {
                    return;
                }
                // The array is inserted unquoted, so the page's callback receives an array value,
                // not a string.
                view.directLoadUrl("javascript:" + actionBean.getCallback() + "(" + toResult(actionBean, selectedList) + ")");
            }

            @Override
            public void notifyRequestData(PublishSelectActionBean bean, String KEY) {
                // A missing option list is only logged; no data is requested here.
                LOGGER.d(TAG, "no options for " + KEY);
            }
        });
        mRadioController.show(bean, mLevelJson);
    }

    /**
     * Builds one JSON object per selected level, in order. Level 0 takes its paramname from the
     * action bean, and level i takes it from the selection at i - 1. Example: action paramname
     * "city", then selection A with paramname "area", then selection B. The result is
     * [{"paramname":"city", A's text and value}, {"paramname":"area", B's text and value}]. An
     * empty list gives "[]".
     */
    static String toResult(PublishSelectActionBean actionBean, List<PublishSelectBean> selectedList) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            PublishSelectBean selected = selectedList.get(i);
            JSONObject item = new JSONObject();
            try {
                item.put("paramname", i == 0 ? actionBean.getParamname() : selectedList.get(i - 1).getParamname());
                item.put("text", selected.getText());
                item.put("value", selected.getValue());
            } catch (Exception e) {
                LOGGER.e(TAG, "result", e);
            }
            result.put(item);
        }
        return result.toString();
    }

    @Override
    public void onDestroy() {
        // Only the latest controller needs this; earlier ones were unsubscribed when they were
        // replaced.
        if (mRadioController != null) {
            mRadioController.unSubscript();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishSelectActionParser.class;
    }
}
