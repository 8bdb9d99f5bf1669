/*
 * Shows a single-choice dialog of the resumes the page sends, then returns the chosen resume's id
 * to the page's callback. The parser builds a ResumeDeliveryBean with the show flag, the callback
 * and a list of ResumeBean items. dealActionInUIThread turns that list into dialog rows in the
 * same order.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.dortefen.frame.parse.beans.ResumeBean;
import com.dortefen.frame.parse.beans.ResumeDeliveryBean;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * job_dialog：投递简历时选简历 {show, resumes: [{id, name, isdefault}], callback}，选中的简历 id 回调页面
 */
public class ResumeDeliveryCtrl extends ActionCtrl<ResumeDeliveryBean> {

    private final Context mContext;

    public ResumeDeliveryCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final ResumeDeliveryBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        // A false show flag or an empty list means no dialog and no callback.
        if (!bean.isShowDialog() || bean.getResumes() == null || bean.getResumes().isEmpty()) {
            return;
        }
        final ArrayList<ResumeBean> resumes = bean.getResumes();
        String[] names = new String[resumes.size()];
        // -1 leaves no row preselected. Only the first default counts, so flags false, true, true
        // give checked = 1.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = resumes.get(i).getName();
            if (checked < 0 && resumes.get(i).isDefault()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(mContext).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One tap both closes the dialog and answers, so each showing sends at most one
                // id.
                dialog.dismiss();
                if (!TextUtils.isEmpty(bean.getCallback())) {
                    // which indexes the same list the names came from. With ids "a" and "b",
                    // tapping the second row gives javascript:cb("b").
                    webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + JSONObject.quote(resumes.get(which).getId()) + ")");
                }
            }
        }).show();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ResumeDeliveryParser.class;
    }

    public static class ResumeDeliveryParser extends WebActionParser<ResumeDeliveryBean> {
        @Override
        public ResumeDeliveryBean parseWebjson(JSONObject jsonObject) throws Exception {
            ResumeDeliveryBean bean = new ResumeDeliveryBean();
            // When "show" is absent the dialog is shown.
            bean.setShowDialog(jsonObject.optBoolean("show", true));
            bean.setCallback(jsonObject.optString("callback"));
            ArrayList<ResumeBean> resumes = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("resumes");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped, so list positions can differ from positions in
                // the JSON array.
                if (item == null) {
                    continue;
                }
                ResumeBean resume = new ResumeBean();
                resume.setId(item.optString("id"));
                resume.setName(item.optString("name"));
                resume.setDefault(item.optBoolean("isdefault"));
                resumes.add(resume);
            }
            bean.setResumes(resumes);
            return bean;
        }
    }
}
