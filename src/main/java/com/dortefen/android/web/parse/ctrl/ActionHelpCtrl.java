/*
 * Answers the "help" action. It asks the host's callback for the ctrl of the named action, creates
 * that ctrl's parser by reflection and parses an empty JSON object into a blank bean. The bean's
 * help() text is then passed to the page's callback function. When the host, the ctrl, the parser
 * or the text is missing, the page gets an empty string.
 */
package com.dortefen.android.web.parse.ctrl;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * The "help" action: tells the page how another action is called. The page sends
 * {"action":"help","name":"<action>","callback":"fn"}; fn gets the help text of that action's bean.
 */
public class ActionHelpCtrl extends ActionCtrl<ActionHelpCtrl.HelpBean> {

    public static final String ACTION = "help";

    public static class HelpBean extends ActionBean {
        public String name;
        public String callback;

        public HelpBean() {
            super(ACTION);
        }

        @Override
        protected WebActionErr check() {
            // optString yields "" for a missing key, so this catches absent keys as well as empty
            // ones.
            return TextUtils.isEmpty(name) || TextUtils.isEmpty(callback)
                    ? new WebActionErr(1, "name and callback are required") : null;
        }

        @Override
        public String help() {
            return "{\"action\":\"help\",\"name\":\"<action>\",\"callback\":\"fn\"}";
        }
    }

    public static class HelpParser extends WebActionParser<HelpBean> {
        @Override
        public HelpBean parseWebjson(JSONObject jsonObject) throws Exception {
            HelpBean bean = new HelpBean();
            if (jsonObject != null) {
                bean.name = jsonObject.optString("name");
                bean.callback = jsonObject.optString("callback");
            }
            return bean;
        }
    }

    @Override
    public void dealActionInUIThread(HelpBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        String help = "";
        // Without a host callback, help stays "" and the page is still answered.
        ActionCtrl ctrl = pageLoadCallBack == null ? null : pageLoadCallBack.matchActionCtrl(bean.name);
        if (ctrl != null) {
            Class parserClass = ctrl.getActionParserClass(bean.name);
            if (parserClass != null) {
                // The parser class needs a public no-argument constructor and must cope with an
                // empty object. Any exception thrown here goes up to dispatchAction, which reports
                // ERROR_ACTION_DEAL.
                ActionBean target = ((WebActionParser) parserClass.newInstance()).parseWebjson(new JSONObject());
                if (target != null && target.help() != null) {
                    help = target.help();
                }
            }
        }
        // JSONObject.quote turns the text into a quoted, escaped string literal, so its inner
        // quotes reach the JS function as plain characters.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(help) + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever the action name.
        return HelpParser.class;
    }
}
