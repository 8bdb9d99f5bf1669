/*
 * Shows a native alert dialog described by the page and tells the page which button was pressed,
 * through its JavaScript callback: 1 for the first button, 2 for the second. The parser copies the
 * action's JSON fields into a CustomDialogBean, and the controller builds the dialog from it on
 * the UI thread. The last dialog created is kept in a field, so a new request first dismisses any
 * earlier one that is still showing.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import org.json.JSONObject;

/**
 * dialog：页面要求的对话框 {title, content, btn1_txt, btn2_txt, callback}，点哪个按钮就回调页面
 * callback(1) 或 callback(2)。同一页面只开一个。
 */
public class CustomDialogCtrl extends ActionCtrl<CustomDialogBean> {

    private final Context mContext;
    /**
     * The last dialog created by this controller; it is used only to dismiss that dialog before
     * the next one is shown.
     */
    private AlertDialog mDialog;

    public CustomDialogCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final CustomDialogBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        // Dismissing first keeps at most one dialog from this controller on screen when the page
        // sends the action several times.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(bean.getTitle())
                .setMessage(bean.getContent());
        // A button is added only when its text is non-empty. If both texts are empty the dialog
        // has no buttons, and the page then gets no callback from a click.
        if (!TextUtils.isEmpty(bean.getBtnText1())) {
            builder.setPositiveButton(bean.getBtnText1(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(webView, bean, 1);
                }
            });
        }
        if (!TextUtils.isEmpty(bean.getBtnText2())) {
            builder.setNegativeButton(bean.getBtnText2(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(webView, bean, 2);
                }
            });
        }
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Calls back the page with the button number, unless there is no callback name or the web view
     * has been recycled. The click can come long after the action, so the web view may be gone by
     * then.
     */
    private void answer(WubaWebView webView, CustomDialogBean bean, int button) {
        if (!TextUtils.isEmpty(bean.getCallback()) && !webView.isRecycled()) {
            webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + button + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CustomDialogParser.class;
    }

    public static class CustomDialogParser extends WebActionParser<CustomDialogBean> {
        @Override
        public CustomDialogBean parseWebjson(JSONObject jsonObject) throws Exception {
            CustomDialogBean bean = new CustomDialogBean();
            // Missing fields come back from optString as empty strings, so a missing title or
            // content shows as empty text.
            bean.setTitle(jsonObject.optString("title"));
            bean.setContent(jsonObject.optString("content"));
            bean.setImageUrl(jsonObject.optString("imageurl"));
            bean.setBtnText1(jsonObject.optString("btn1_txt"));
            bean.setBtnText2(jsonObject.optString("btn2_txt"));
            bean.setCallback(jsonObject.optString("callback"));
            return bean;
        }
    }
}
