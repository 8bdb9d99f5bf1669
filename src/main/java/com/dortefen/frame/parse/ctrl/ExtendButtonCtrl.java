/*
 * Shows or hides one of the title bar's extra buttons, chosen by type, and makes a click on it
 * call the page's JavaScript callback with the type. The parser turns the action JSON into an
 * ExtendButtonBean. dealActionInUIThread passes the bean, with the constructor's title bar holder,
 * to the static apply, which other code in the package can also call with another holder. The
 * parser's static parse can likewise be called directly.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import android.view.View;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import org.json.JSONObject;

/**
 * extend_btn：标题栏右侧的扩展按钮 {type: share|search|publish|map, visible, callback}，点击回调页面
 */
public class ExtendButtonCtrl extends ActionCtrl<ExtendButtonCtrl.ExtendButtonBean> {

    private final TitlebarHolder mTitlebarHolder;

    public ExtendButtonCtrl(TitlebarHolder titlebarHolder) {
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public void dealActionInUIThread(ExtendButtonBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        apply(mTitlebarHolder, bean, webView);
    }

    /**
     * 按类型找到标题栏上的按钮，显示或收起，点击时回调页面；不认识的类型不动
     */
    static void apply(TitlebarHolder holder, final ExtendButtonBean bean, final WubaWebView webView) {
        if (holder == null) {
            return;
        }
        // The type is matched against four fixed names; any other type leaves button null and
        // nothing on the bar changes.
        View button = null;
        if ("share".equals(bean.type)) {
            button = holder.mShareBtn;
        } else if ("search".equals(bean.type)) {
            button = holder.mRightSearchBtn;
        } else if ("publish".equals(bean.type)) {
            button = holder.mRighPblishtBtn;
        } else if ("map".equals(bean.type)) {
            button = holder.mChangeMapBtn;
        }
        // A holder whose field for the matched type is null is skipped the same way.
        if (button == null) {
            return;
        }
        button.setVisibility(bean.visible ? View.VISIBLE : View.GONE);
        // Each call replaces the button's previous listener, so the latest action for a type
        // decides which callback a click runs.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty callback makes the click do nothing.
                if (!TextUtils.isEmpty(bean.callback)) {
                    // For type share and callback onExt, a click runs javascript:onExt("share").
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(bean.type) + ")");
                }
            }
        });
    }

    @Override
    public Class getActionParserClass(String action) {
        return ExtendButtonParser.class;
    }

    public static class ExtendButtonBean extends ActionBean {
        public String type;
        public boolean visible;
        public String callback;

        public ExtendButtonBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "extend_btn: {type: share|search|publish|map, visible, callback}";
        }
    }

    public static class ExtendButtonParser extends WebActionParser<ExtendButtonBean> {
        @Override
        public ExtendButtonBean parseWebjson(JSONObject jsonObject) throws Exception {
            return parse(jsonObject);
        }

        static ExtendButtonBean parse(JSONObject jsonObject) {
            // The action name is fixed rather than read from the JSON, so the bean always says
            // extend_btn.
            ExtendButtonBean bean = new ExtendButtonBean("extend_btn");
            bean.type = jsonObject.optString("type");
            // visible defaults to true, so an action that only sets type and callback shows the
            // button.
            bean.visible = jsonObject.optBoolean("visible", true);
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
