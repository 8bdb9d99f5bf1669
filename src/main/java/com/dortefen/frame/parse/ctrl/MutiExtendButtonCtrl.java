/*
 * Applies several title bar extend buttons from one page call. The parser walks the btns array and
 * parses each object entry with ExtendButtonCtrl.ExtendButtonParser.parse. dealActionInUIThread
 * then hands each parsed button to ExtendButtonCtrl.apply, in array order, together with the
 * shared TitlebarHolder and the WebView.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * multi_extend_btn：一次设置多个扩展按钮 {btns: [{type, visible, callback}, ...]}
 */
public class MutiExtendButtonCtrl extends ActionCtrl<MutiExtendButtonCtrl.MutiExtendButtonBean> {

    private final TitlebarHolder mTitlebarHolder;

    public MutiExtendButtonCtrl(TitlebarHolder titlebarHolder) {
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public void dealActionInUIThread(MutiExtendButtonBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Buttons are applied one at a time in array order; when two entries describe the same
        // button type, the later entry is applied last.
        for (ExtendButtonCtrl.ExtendButtonBean button : bean.buttons) {
            ExtendButtonCtrl.apply(mTitlebarHolder, button, webView);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return MutiExtendButtonParser.class;
    }

    public static class MutiExtendButtonBean extends ActionBean {
        /**
         * Final and created empty, so a call without btns yields a bean with no buttons, and
         * dealActionInUIThread then does nothing.
         */
        public final List<ExtendButtonCtrl.ExtendButtonBean> buttons = new ArrayList<>();

        public MutiExtendButtonBean() {
            super("multi_extend_btn");
        }

        @Override
        public String help() {
            return "multi_extend_btn: {btns: [{type, visible, callback}]}";
        }
    }

    public static class MutiExtendButtonParser extends WebActionParser<MutiExtendButtonBean> {
        @Override
        public MutiExtendButtonBean parseWebjson(JSONObject jsonObject) throws Exception {
            MutiExtendButtonBean bean = new MutiExtendButtonBean();
            JSONArray array = jsonObject.optJSONArray("btns");
            // optJSONArray gives null for a missing btns key or one that is not an array, and the
            // null check ends the loop before it starts.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects, such as a number inside the array, are
                // skipped rather than failing the whole call.
                if (item != null) {
                    bean.buttons.add(ExtendButtonCtrl.ExtendButtonParser.parse(item));
                }
            }
            return bean;
        }
    }
}
