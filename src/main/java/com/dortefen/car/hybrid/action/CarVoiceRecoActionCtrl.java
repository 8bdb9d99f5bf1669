/*
 * Handles the voice input action. The page's max_row, placeholder and callback are applied to a
 * single CarVoiceDialog that is reused for each action, and the page is answered by running its
 * callback with a status/content JSON object. The dialog's confirm button answers status "1" with
 * the text, and its other button answers "0" with empty content. Nothing happens when there is no
 * fragment or activity, and onDestroy tears the dialog down.
 */
package com.dortefen.car.hybrid.action;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.view.dialog.CarVoiceDialog;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONObject;

/**
 * "open_yuyin": voice input for a car publish field {max_row, placeholder, callback}. The voice
 * dialog asks for the microphone itself; the page is told callback({status:"1", content}) when the
 * text is confirmed and callback({status:"0", content:""}) when the input is dropped.
 */
public class CarVoiceRecoActionCtrl extends RegisteredActionCtrl<CarVoiceRecoActionCtrl.VoiceBean> {

    /**
     * Created on the first action and reused afterwards; each action resets its row limit, hint
     * and listener.
     */
    private CarVoiceDialog mDialog;

    public CarVoiceRecoActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final VoiceBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without an attached activity no dialog can be shown, so the page gets no callback at
        // all.
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CarVoiceDialog(fragment().getActivity());
        }
        mDialog.setMaxRow(bean.maxRow);
        mDialog.setHint(bean.placeholder);
        // The listener is replaced each time, so only the latest action's callback is answered.
        mDialog.setOnBtnClickListener(new CarVoiceDialog.OnBtnClickListener() {
            @Override
            public void onPostiveClick(String content) {
                answer(webView, bean.callback, "1", content);
            }

            @Override
            public void onNativeClick() {
                answer(webView, bean.callback, "0", "");
            }
        });
        mDialog.show();
    }

    private static void answer(WubaWebView webView, String callback, String status, String content) {
        // No callback, or a recycled web view, means there is nowhere to send the answer.
        if (TextUtils.isEmpty(callback) || webView.isRecycled()) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("status", status);
            // A null content is sent as "", so the page always sees a string.
            result.put("content", content == null ? "" : content);
            // Runs the result as a script call, for example cb({"status":"1","content":"blue
            // car"}).
            webView.directLoadUrl("javascript:" + callback + "(" + result + ")");
        } catch (org.json.JSONException e) {
            LOGGER.e("CarVoiceRecoActionCtrl", "voice result", e);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed after its own onDestroy; if no action ever came, there is nothing
        // to release.
        if (mDialog != null) {
            mDialog.onDestroy();
            mDialog.dismiss();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return VoiceParser.class;
    }

    public static class VoiceBean extends ActionBean {
        public String maxRow;
        public String placeholder;
        public String callback;

        public VoiceBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "open_yuyin: {max_row, placeholder, callback}";
        }
    }

    public static class VoiceParser extends WebActionParser<VoiceBean> {
        @Override
        public VoiceBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Falls back to "open_yuyin" when the JSON carries no action name.
            VoiceBean bean = new VoiceBean(jsonObject.optString("action", "open_yuyin"));
            // max_row is kept as the raw string and handed to the dialog unchanged; it is "" when
            // absent.
            bean.maxRow = jsonObject.optString("max_row");
            bean.placeholder = jsonObject.optString("placeholder");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
