/*
 * Runs a web page's phone login action in a bottom dialog with two pages: a phone page where the
 * number is typed, and a code page driven by CarVerifyCodeInputController once the login SDK
 * reports the SMS sent. This class and the controller share the dialog, the view switcher and a
 * handler, and the handler takes message 2 (go back to the phone page with a number) and message 3
 * (the final state). Closing from the phone page, or a state message, calls the page's JavaScript
 * callback with state, phoneNum and verifyCode. The login callback is registered on each action
 * and unregistered when answering or on destroy.
 */
package com.dortefen.car.phoneverify.ctrl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.R;
import com.dortefen.car.phoneverify.bean.CarPhoneLoginActionBean;
import com.dortefen.car.phoneverify.parser.CarPhoneLoginParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * publish_car_phone_logIn：车发布页用手机号登录。弹框第一页输入手机号，发送登录短信验证码后翻到
 * 验证码页（{@link CarVerifyCodeInputController}），输满六位即用手机号+验证码登录；关闭或登录成功后
 * 回调 callback({state, phoneNum, verifyCode})，state 1 为已登录，0 为未登录。
 */
public class CarPhoneLoginActionCtrl extends RegisteredActionCtrl<CarPhoneLoginActionBean> {

    /**
     * A 1 followed by ten digits; the input is trimmed first, so outer spaces pass but inner ones
     * fail.
     */
    private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");

    /**
     * Built on the first action and reused; later actions only reset it to the phone page.
     */
    private TransitionDialog mDialog;
    private ScrollerViewSwitcher mViewSwitcher;
    private CarVerifyCodeInputController mCodeController;
    private EditText mEtPhoneNum;
    private TextView mTvPhonePrompt;
    /**
     * The latest action; its tip is read each time the phone page shows, and its callback is read
     * when answering.
     */
    private CarPhoneLoginActionBean mBean;
    private WubaWebView mWebView;

    private final WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Back to the phone page, prefilled with the number carried in obj.
                case 2:
                    mViewSwitcher.showPrevious();
                    mCodeController.hidePrompt();
                    showPhonePage((String) message.obj);
                    break;
                case 3:
                    // The code page's final state goes straight to the web callback.
                    answer((VerifyPhoneState) message.obj);
                    break;
            }
        }
    };

    private final SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
            // Results arriving after the dialog closed are dropped, so a late send result cannot
            // flip pages of a hidden dialog.
            if (mDialog == null || !mDialog.isShowing()) {
                return;
            }
            if (success) {
                // The token is handed to the controller before its page shows.
                mCodeController.setSMSTokenCode(token);
                mViewSwitcher.showNext();
                mCodeController.show();
            } else {
                // A failed send stays on the phone page; the SDK's message is shown, or the stock
                // text when it is empty.
                mTvPhonePrompt.setText(TextUtils.isEmpty(msg) ? mDialog.getContext().getString(R.string.car_phone_login_code_failed) : msg);
            }
        }

        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            if (mDialog != null && mDialog.isShowing()) {
                mCodeController.setLoginState(success, msg, bean);
            }
        }
    };

    public CarPhoneLoginActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CarPhoneLoginParser.class;
    }

    @Override
    public void dealActionInUIThread(CarPhoneLoginActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        if (bean == null) {
            return;
        }
        // The fragment's activity is preferred as the dialog context; the web view's context is
        // used when no fragment or activity is attached.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        mBean = bean;
        mWebView = webView;
        if (mDialog == null) {
            initDialog(context);
        }
        // Registered before any SMS request can start, so the send and login results reach this
        // class.
        LoginClient.register(mLoginCallback);
        mCodeController.attachData(bean);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // Each action restarts on the phone page, even if the dialog was left on the code page;
        // the bean's phone wins over the default number.
        mViewSwitcher.showPrevious();
        mCodeController.hidePrompt();
        showPhonePage(!TextUtils.isEmpty(bean.getPhone()) ? bean.getPhone() : bean.getDefaultPhoneNum());
    }

    private void initDialog(Context context) {
        mDialog = new TransitionDialog(context, R.style.Theme_Dialog_Generic);
        mDialog.setBackgroundTransition(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom),
                AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
        mDialog.setContentView(R.layout.publish_verify_phone_layout);
        // An empty click handler on the content consumes taps inside the card, so only taps
        // outside it reach the background's close handler.
        mDialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mViewSwitcher = (ScrollerViewSwitcher) mDialog.findViewById(R.id.view_switcher);
        mEtPhoneNum = (EditText) mDialog.findViewById(R.id.et_phone_num);
        mTvPhonePrompt = (TextView) mDialog.findViewById(R.id.tv_phone_num_prompt);
        mDialog.findViewById(R.id.tv_phone_num_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                // For example, "12345678901" passes, while a ten-digit entry shows the error and
                // sends nothing.
                if (!PHONE_NUM.matcher(phoneNum).matches()) {
                    mTvPhonePrompt.setText(R.string.publish_verify_phone_error);
                    return;
                }
                mCodeController.sendMsgCode(phoneNum, true);
            }
        });
        // Created last, so it receives the switcher already looked up and the shared handler.
        mCodeController = new CarVerifyCodeInputController(mDialog, mViewSwitcher, mHandler, context);
    }

    private void showPhonePage(String phoneNum) {
        mDialog.findViewById(R.id.layout_phone_num_prompt).setVisibility(View.VISIBLE);
        mTvPhonePrompt.setText(TextUtils.isEmpty(mBean.getMsgtip()) ? mDialog.getContext().getString(R.string.publish_verify_phone_prompt) : mBean.getMsgtip());
        mEtPhoneNum.setText(phoneNum == null ? "" : phoneNum);
        mEtPhoneNum.setSelection(mEtPhoneNum.length());
        // Set each time the phone page shows, so a tap outside or the back key on this page closes
        // through closeOnPhonePage.
        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnPhonePage();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeat count 0 skips the auto-repeat events of a held back key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    closeOnPhonePage();
                    return true;
                }
                return false;
            }
        });
    }

    private void closeOnPhonePage() {
        VerifyPhoneState state = new VerifyPhoneState();
        // The state says whether the SDK holds a login now, so closing after an earlier login
        // still answers 1; the code fields are sent empty.
        state.setState(LoginClient.isLogin(mDialog.getContext()) ? 1 : 0);
        state.setPhoneNum(mEtPhoneNum.getText().toString().trim());
        state.setVerifyCode("");
        state.setResponseId("");
        mDialog.dismissOut();
        answer(state);
    }

    private void answer(VerifyPhoneState state) {
        // Unregistered before the checks, so SDK results stop even when no answer is sent.
        LoginClient.unregister(mLoginCallback);
        // No script runs when the web view is gone or recycled, or when the action named no
        // callback.
        if (mWebView == null || mWebView.isRecycled() || mBean == null || TextUtils.isEmpty(mBean.getCallback())) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("state", state.getState());
            result.put("phoneNum", state.getPhoneNum());
            result.put("verifyCode", state.getVerifyCode());
        } catch (Exception e) {
            // If building the JSON throws, nothing is sent.
            return;
        }
        // For a callback named cb, closing from the phone page while logged in runs
        // javascript:cb({"state":1,"phoneNum":"…","verifyCode":""}).
        mWebView.directLoadUrl("javascript:" + mBean.getCallback() + "(" + result + ")");
    }

    @Override
    public void onDestroy() {
        // Clears the SDK callback and a showing dialog when the page goes away; the web callback
        // is not called here.
        LoginClient.unregister(mLoginCallback);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
