/*
 * Lets a page choose where the back key goes once it has finished a task. The action stores a jump
 * protocol in mBackProtocol, and onBackJudgeIdentify consumes it on the next back press.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.lib.transfer.PageTransferManager;
import org.json.JSONObject;

/**
 * succeed_back_logic：办完事后返回键改走页面给的协议 {backprotocol}；按返回时先跳过去并关掉本页
 */
public class SucceedBackLogicCtrl extends ActionCtrl<SucceedBackLogicCtrl.SucceedBackLogicBean> {

    /**
     * Holds at most one protocol, set by the latest action and cleared when used.
     */
    private String mBackProtocol;

    @Override
    public void dealActionInUIThread(SucceedBackLogicBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A later action overwrites an earlier one. An empty backprotocol turns the redirect off.
        mBackProtocol = bean.backProtocol;
    }

    /**
     * 返回键：有页面给的协议时跳过去、关本页并返回 true（返回已处理），否则 false
     */
    public boolean onBackJudgeIdentify(Activity activity) {
        if (activity == null || TextUtils.isEmpty(mBackProtocol)) {
            return false;
        }
        // The field is cleared before the jump, so a second back press is handled normally and
        // does not jump again.
        String protocol = mBackProtocol;
        mBackProtocol = null;
        PageTransferManager.jump(activity, protocol);
        // The current page closes after the jump, so going back from the target page does not
        // return here.
        activity.finish();
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return SucceedBackLogicParser.class;
    }

    public static class SucceedBackLogicBean extends ActionBean {
        public String backProtocol;

        public SucceedBackLogicBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "succeed_back_logic: {backprotocol}";
        }
    }

    /**
     * The action name from the JSON wins, and "succeed_back_logic" is the fallback.
     */
    public static class SucceedBackLogicParser extends WebActionParser<SucceedBackLogicBean> {
        @Override
        public SucceedBackLogicBean parseWebjson(JSONObject jsonObject) throws Exception {
            SucceedBackLogicBean bean = new SucceedBackLogicBean(jsonObject.optString("action", "succeed_back_logic"));
            bean.backProtocol = jsonObject.optString("backprotocol");
            return bean;
        }
    }
}
