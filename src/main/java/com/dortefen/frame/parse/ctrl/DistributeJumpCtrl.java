/*
 * Handles jumpfinish by passing the page's protocol string to PageTransferManager. When that
 * reports a successful jump, it finishes the current activity. It only acts when the context given
 * at construction is an activity.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.PageTransferManager;
import org.json.JSONObject;

/**
 * jumpfinish：按协议 {protocol} 跳到别的页面，跳成了就关掉本页
 */
public class DistributeJumpCtrl extends ActionCtrl<DistributeJumpCtrl.DistributeJumpBean> {

    private final Context mContext;

    public DistributeJumpCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(DistributeJumpBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A context that is not an activity can neither be passed to the jump nor be finished, so
        // the action is dropped.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        // Finishing only after a true result keeps the current page open when the protocol could
        // not be handled.
        if (PageTransferManager.jump(activity, bean.protocol)) {
            activity.finish();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return DistributeJumpParser.class;
    }

    public static class DistributeJumpBean extends ActionBean {
        public String protocol;

        public DistributeJumpBean(String action) {
            super(action);
        }

        @Override
        protected WebActionErr check() {
            // An empty or missing protocol is reported as error code 1 with the message below.
            return TextUtils.isEmpty(protocol) ? new WebActionErr(1, "protocol is required") : null;
        }

        @Override
        public String help() {
            return "jumpfinish: {protocol}";
        }
    }

    public static class DistributeJumpParser extends WebActionParser<DistributeJumpBean> {
        @Override
        public DistributeJumpBean parseWebjson(JSONObject jsonObject) throws Exception {
            DistributeJumpBean bean = new DistributeJumpBean(jsonObject.optString("action", "jumpfinish"));
            // A missing protocol comes back from optString as an empty string, which check then
            // reports.
            bean.protocol = jsonObject.optString("protocol");
            return bean;
        }
    }
}
