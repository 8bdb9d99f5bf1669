/*
 * Handles publish_speechInput. It shows a small dialog while a speech controller listens, keeps
 * the latest recognized text, and sends it to the page's callback as a quoted JavaScript string
 * when listening finishes. A cancel sends an empty string instead. The controller and dialog are
 * fields, so each new request first releases the previous session's pair, and onDestroy releases
 * the current one.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dortefen.activity.publish.SpeechRecognitionController;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * publish_speechInput：发布页语音输入 {maxtime(毫秒), callback}：听写时显示一个提示框（点它取消），
 * 说完回调 callback("识别出的文字")，取消或没听清回调 callback("")
 */
public class PublishSpeechInputCtrl extends RegisteredActionCtrl<PublishSpeechInputCtrl.SpeechInputBean> {

    private SpeechRecognitionController.SpeechController mSpeechController;
    private Dialog mDialog;

    public PublishSpeechInputCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final SpeechInputBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Prefers the fragment's activity and falls back to the WebView's context when no activity
        // is attached.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        // Drops any earlier session before building a new one, so only one controller and one
        // dialog exist at a time.
        release();
        TextView panel = new TextView(context);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setText("请说话，点击取消");
        mDialog = new Dialog(context);
        mDialog.setContentView(panel);
        // onTextChange replaces this text instead of appending to it, so onFinish sends only the
        // most recent recognized result.
        final StringBuilder text = new StringBuilder();
        mSpeechController = new SpeechRecognitionController.SpeechController(context, panel, null, null, null, null);
        // A missing, zero or negative maxtime skips setInitParams and leaves the controller as it
        // was constructed.
        if (bean.maxTime > 0) {
            mSpeechController.setInitParams(bean.maxTime, 1000, 0);
        }
        mSpeechController.setSpeechStatListener(new SpeechRecognitionController.SpeechController.SpeechStatListener() {
            @Override
            public void onFinish() {
                answer(webView, bean.callback, text.toString());
            }

            @Override
            public void onCancel() {
                answer(webView, bean.callback, "");
            }

            @Override
            public void onTextChange(String data) {
                text.setLength(0);
                text.append(data);
            }
        });
        // This check runs after the listener is set but before anything is shown. The page
        // therefore gets an empty answer instead of an idle dialog.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            // no recognizer on this device: nothing listens
            answer(webView, bean.callback, "");
            return;
        }
        mDialog.show();
        mSpeechController.show();
    }

    private void answer(WubaWebView webView, String callback, String text) {
        // Dismisses the dialog first, so the prompt closes on every path that answers: finish,
        // cancel, or no recognizer.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (!webView.isRecycled() && !TextUtils.isEmpty(callback)) {
            // JSONObject.quote wraps and escapes the text, so hello becomes "hello" and an empty
            // result becomes "". Quotes in the spoken text therefore cannot break the script.
            webView.directLoadUrl("javascript:" + callback + "(" + JSONObject.quote(text) + ")");
        }
    }

    private void release() {
        if (mSpeechController != null) {
            mSpeechController.onDestroy();
            mSpeechController = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public Class getActionParserClass(String action) {
        return SpeechInputParser.class;
    }

    public static class SpeechInputBean extends ActionBean {
        public int maxTime;
        public String callback;

        public SpeechInputBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "publish_speechInput: {maxtime, callback}";
        }
    }

    public static class SpeechInputParser extends WebActionParser<SpeechInputBean> {
        @Override
        public SpeechInputBean parseWebjson(JSONObject jsonObject) throws Exception {
            SpeechInputBean bean = new SpeechInputBean(jsonObject.optString("action", "publish_speechInput"));
            // optInt returns 0 when maxtime is missing or not a number, which skips the time
            // setting in dealActionInUIThread.
            bean.maxTime = jsonObject.optInt("maxtime");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
