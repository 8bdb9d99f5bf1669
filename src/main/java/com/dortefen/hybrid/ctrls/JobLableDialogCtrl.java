/*
 * Shows a native multi-choice dialog built from the bean's label list and reports the selection to
 * the page at most once. Two arrays shared by the listeners hold the live state: checked tracks
 * each row's tick, and answered is a one-element flag. That flag stops the dismiss listener from
 * sending a second reply after OK. Both the OK path and the dismiss path end in answer, which
 * builds the JSON and calls the page's callback.
 */
package com.dortefen.hybrid.ctrls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.JobLableBean;
import com.dortefen.hybrid.parsers.JobLableParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * publish_label：职位发布页的标签多选框，确定后回调 callback({"state":"0","data":[{id, text}]})（选中的标签，按给出的顺序），
 * 取消或关闭回调 callback({"state":"1"})
 */
public class JobLableDialogCtrl extends RegisteredActionCtrl<JobLableBean> {

    private static final String TAG = "JobLableDialogCtrl";

    public JobLableDialogCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final JobLableBean bean, final WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        // Texts and initial ticks are copied into parallel arrays indexed like bean.data, so index
        // i in the dialog, in checked and in bean.data always refers to the same label.
        final int size = bean.data.size();
        String[] texts = new String[size];
        final boolean[] checked = new boolean[size];
        for (int i = 0; i < size; i++) {
            texts[i] = bean.data.get(i).text;
            checked[i] = bean.data.get(i).selected;
        }
        // A one-element array lets the anonymous listeners change a flag, since local variables
        // they capture must be final.
        final boolean[] answered = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment().getActivity())
                .setMultiChoiceItems(texts, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The dialog passes the row index, which writes through to the same array
                        // the OK handler reads.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dialog dismisses itself after the click; without it
                        // onDismiss would send a second, cancel reply.
                        answered[0] = true;
                        JSONArray chosen = new JSONArray();
                        try {
                            // Walks labels in their given order; for example, labels A, B, C with
                            // B and C ticked yield [{B}, {C}] with their ids and texts.
                            for (int i = 0; i < size; i++) {
                                if (checked[i]) {
                                    JobLableBean.Lable lable = bean.data.get(i);
                                    chosen.put(new JSONObject().put("id", lable.id).put("text", lable.text));
                                }
                            }
                        } catch (JSONException e) {
                            // On a JSON error, the labels added so far are still sent.
                            LOGGER.e(TAG, "publish_label result", e);
                        }
                        answer(webView, bean, chosen);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            answer(webView, bean, null);
                        }
                    }
                });
        if (!TextUtils.isEmpty(bean.title)) {
            builder.setTitle(bean.title);
        }
        builder.show();
    }

    private void answer(WubaWebView webView, JobLableBean bean, JSONArray chosen) {
        // Nothing is sent when there is no callback or the view is gone, although the answered
        // flag is already set.
        if (TextUtils.isEmpty(bean.callback) || webView == null || webView.isRecycled()) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // A null list means cancel and gives {"state":"1"} with no data key; a non-null list,
            // even an empty one, gives state 0.
            result.put("state", chosen == null ? "1" : "0");
            if (chosen != null) {
                result.put("data", chosen);
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "publish_label result", e);
        }
        webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return JobLableParser.class;
    }
}
