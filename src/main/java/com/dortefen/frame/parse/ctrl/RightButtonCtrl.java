/*
 * Shows, updates or hides the title bar's right-hand text button as the page asks. A tap runs the
 * page's callback. Each request also tells the fragment whether the page currently holds a right
 * button.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import android.view.View;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.RightButtonBean;
import org.json.JSONObject;

/**
 * editbtn：标题栏右侧文字按钮 {text, type, enable, callback}，点击回调页面；
 * type 为 hide 时收起按钮
 */
public class RightButtonCtrl extends ActionCtrl<RightButtonBean> {

    private final TitlebarHolder mTitlebarHolder;
    private final MessageBaseFragment mFragment;

    public RightButtonCtrl(TitlebarHolder titlebarHolder, MessageBaseFragment fragment) {
        mTitlebarHolder = titlebarHolder;
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(final RightButtonBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a title bar or button the request is ignored, and the fragment's flag is not
        // changed.
        if (mTitlebarHolder == null || mTitlebarHolder.mRightBtn == null) {
            return;
        }
        // "hide" only hides the button. Text, enabled state and listener stay as they were.
        if ("hide".equals(bean.getType())) {
            mTitlebarHolder.mRightBtn.setVisibility(View.GONE);
            mFragment.setReceivedRightButtonBean(false);
            return;
        }
        mFragment.setReceivedRightButtonBean(true);
        mTitlebarHolder.mRightBtn.setText(bean.getText());
        // enable is true unless the page sends "enable": false, as the parser sets.
        mTitlebarHolder.mRightBtn.setEnabled(bean.isEnable());
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        // Each request replaces the listener, so a tap runs the callback from the most recent
        // request.
        mTitlebarHolder.mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getCallback())) {
                    // The callback is called with no arguments, for example javascript:onEdit().
                    webView.directLoadUrl("javascript:" + bean.getCallback() + "()");
                }
            }
        });
    }

    @Override
    public Class getActionParserClass(String action) {
        return RightButtonParser.class;
    }

    public static class RightButtonParser extends WebActionParser<RightButtonBean> {
        @Override
        public RightButtonBean parseWebjson(JSONObject jsonObject) throws Exception {
            RightButtonBean bean = new RightButtonBean();
            bean.setText(jsonObject.optString("text"));
            bean.setType(jsonObject.optString("type"));
            // A missing "enable" key keeps the button clickable.
            bean.setEnable(jsonObject.optBoolean("enable", true));
            bean.setCallback(jsonObject.optString("callback"));
            return bean;
        }
    }
}
