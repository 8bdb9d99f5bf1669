/*
 * Handles pub_picker_input. It shows a tabbed wheel picker for the page's tabs and answers the
 * page's callback exactly once, with either the selected values or a cancel state. The completion
 * listener and the dismiss listener share a one-element flag. Whichever fires first answers, and
 * the other then does nothing. Empty tab input skips the dialog and answers as cancelled at once.
 */
package com.dortefen.hybrid.ctrls;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;
import com.dortefen.hybrid.parsers.PublishPickerSelectParser;
import com.dortefen.hybrid.view.TabPickerSelectDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * pub_picker_input：弹出页签滚轮选择框（{@link TabPickerSelectDialog}），选完回调
 * callback({"state":"0","data":{"tabDatas":[{type, title, defaultValue, defaultSelect, defaultSelectValue}]}})，
 * 没回传就关闭时回调 callback({"state":"1"})
 */
public class PublishPickerSelectCtrl extends RegisteredActionCtrl<PublishPickerSelectBean> {

    private static final String TAG = "PublishPickerSelectCtrl";

    public PublishPickerSelectCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final PublishPickerSelectBean bean, final WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        // With nothing to pick from, the page is told state 1 instead of being shown an empty
        // dialog.
        if (bean.tabSelectData == null || bean.tabSelectData.tabDatas == null
                || bean.tabSelectData.tabDatas.isEmpty()) {
            answer(webView, bean, null);
            return;
        }
        // A one-element array is used because the anonymous listeners can only capture effectively
        // final locals, yet both must change this flag.
        final boolean[] answered = {false};
        TabPickerSelectDialog dialog = new TabPickerSelectDialog(fragment().getActivity(), bean,
                new TabPickerSelectDialog.OnSelectCompleteListener() {
                    @Override
                    public void onSelectedCompleted(PublishPickerSelectBean selectBean) {
                        if (answered[0]) {
                            return;
                        }
                        answered[0] = true;
                        answer(webView, bean, selectBean);
                    }
                });
        // Covers closing without a selection, such as back or a touch outside. If the dialog is
        // dismissed after a completed selection, the flag stops a second, cancelling answer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!answered[0]) {
                    answered[0] = true;
                    answer(webView, bean, null);
                }
            }
        });
        dialog.show();
    }

    private void answer(WubaWebView webView, PublishPickerSelectBean bean, PublishPickerSelectBean selectBean) {
        // With no callback name or a recycled WebView there is no one to answer, so no JSON is
        // built.
        if (TextUtils.isEmpty(bean.callback) || webView == null || webView.isRecycled()) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // A null selectBean marks cancellation. For example, closing the dialog yields
            // callback({"state":"1"}).
            if (selectBean == null) {
                result.put("state", "1");
            } else {
                result.put("state", "0");
                JSONObject data = new JSONObject();
                JSONArray tabs = new JSONArray();
                // Reads the tabs from selectBean, which the dialog hands back, not from the
                // request bean.
                for (PublishPickerSelectBean.TabInfoBean tab : selectBean.tabSelectData.tabDatas) {
                    JSONObject item = new JSONObject();
                    item.put("type", tab.type);
                    item.put("title", tab.title);
                    item.put("defaultValue", tab.defaultValue);
                    item.put("defaultSelect", array(tab.defaultSelect));
                    item.put("defaultSelectValue", array(tab.defaultSelectValue));
                    tabs.put(item);
                }
                data.put("tabDatas", tabs);
                result.put("data", data);
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "pub_picker_input result", e);
        }
        webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
    }

    /**
     * Null gives an empty array [] rather than leaving the key out of the tab item.
     */
    private JSONArray array(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishPickerSelectParser.class;
    }
}
