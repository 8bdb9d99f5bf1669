/*
 * Shows one of two screens chosen by the function extra: a phone and SMS-code login form, or a
 * guide message with confirm and cancel buttons. On the login form, code-send and login requests
 * go through LoginClient, and their results arrive on a callback registered in setup and removed
 * in onDestroy. mFinishedByUser makes the outcome be reported once: a successful login, confirm or
 * the first cancel sets it, and later cancels only finish. Back and the guide's cancel both run
 * cancel, which broadcasts a cancel result on the login page or records an exception on the guide
 * page.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.internal.LoginBroadcaster;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.norsafen.R;

/**
 * 登录SDK的账号功能页。function为"login"时是手机号验证码登录页（LoginClient.launch登录时打开），结果经
 * LoginClient回调给业务方，返回则以取消（101）结束；其它function是登录后的引导页：显示服务端给的提示（warnkey），
 * 继续则以引导前的登录结果完成登录，返回则登录以异常结束
 */
public class JumpFunctionActivity extends Activity {
    /**
     * Value of the function extra that selects the login form; any other value, or none, shows the
     * guide.
     */
    public static final String FUNCTION_LOGIN = "login";
    /** 登录页intent中发起方请求的参数（request_code等），登录结果带回给发起方 */
    public static final String EXTRA_REQUEST = "request_extra";
    /** 用户返回取消的结果码 */
    static final int CODE_USER_CANCEL = 101;

    /**
     * Set once an outcome is decided; stops cancel from reporting twice and hides failure messages
     * that arrive afterwards.
     */
    private boolean mFinishedByUser;
    private boolean mLoginPage;
    private int mOperate;
    /**
     * Token from the last successful code send; stays null until then and is passed with the login
     * request.
     */
    private String mSmsToken;
    private TextView mLoginTip;

    private final SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
            if (success) {
                mSmsToken = token;
                mLoginTip.setText(R.string.loginsdk_login_code_sent);
            } else {
                mLoginTip.setText(msg);
            }
        }

        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            if (success) {
                mFinishedByUser = true;
                finish();
            } else if (!mFinishedByUser) {
                mLoginTip.setText(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_jump_function);
        // getStringExtra may give null; equals on the constant then gives false and the guide page
        // is used.
        mLoginPage = FUNCTION_LOGIN.equals(getIntent().getStringExtra("function"));
        if (mLoginPage) {
            initLoginPage();
        } else {
            initGuidePage();
        }
    }

    private void initLoginPage() {
        // Operate code of the request, defaulting to 1; it is echoed back in the cancel result.
        mOperate = getIntent().getIntExtra("operate", 1);
        findViewById(R.id.loginsdk_jump_guide).setVisibility(View.GONE);
        findViewById(R.id.loginsdk_login).setVisibility(View.VISIBLE);
        mLoginTip = findViewById(R.id.loginsdk_login_tip);
        final EditText phone = findViewById(R.id.loginsdk_login_phone);
        final EditText code = findViewById(R.id.loginsdk_login_code);
        // Paired with the unregister in onDestroy, which runs only when mLoginPage is true.
        LoginClient.register(mLoginCallback);
        findViewById(R.id.loginsdk_login_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the call returns false the phone hint is shown instead.
                if (!LoginClient.requestPhoneCodeForLogin(JumpFunctionActivity.this, phone.getText().toString().trim())) {
                    mLoginTip.setText(R.string.loginsdk_login_phone_hint);
                }
            }
        });
        findViewById(R.id.loginsdk_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginClient.requestLoginWithPhone(JumpFunctionActivity.this, phone.getText().toString().trim(),
                        code.getText().toString().trim(), mSmsToken)) {
                    mLoginTip.setText(R.string.loginsdk_login_code_hint);
                }
            }
        });
    }

    private void initGuidePage() {
        TextView message = findViewById(R.id.loginsdk_jump_message);
        String warn = getIntent().getStringExtra("warnkey");
        String mobile = getIntent().getStringExtra("mobile");
        // Falls back to the default tip when warnkey is missing or empty; a mobile number goes on
        // a second line.
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(warn) ? getString(R.string.loginsdk_jump_default_tip) : warn);
        if (!TextUtils.isEmpty(mobile)) {
            text.append('\n').append(mobile);
        }
        message.setText(text);
        findViewById(R.id.loginsdk_jump_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishedByUser = true;
                // Marks the jump as succeeded on the user center before the activity closes.
                UserCenter.getUserInstance().setJumpFillUserInfoSuccess();
                finish();
            }
        });
        findViewById(R.id.loginsdk_jump_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        if (!mFinishedByUser) {
            mFinishedByUser = true;
            if (mLoginPage) {
                String msg = getString(R.string.loginsdk_login_canceled);
                LoginClient.cancelNonUIRequests(this);
                // The cancel result carries code 101 and rebuilds the request from the operate
                // code and the original request extras, so the caller can match it.
                LoginBroadcaster.broadcast(0, false, msg,
                        new LoginSDKBean(CODE_USER_CANCEL, msg, new Request.Builder().setOperate(mOperate)
                                .setExtra(getIntent().getBundleExtra(EXTRA_REQUEST)).create()));
            } else {
                UserCenter.getUserInstance().setJumpToOtherException(new Exception(getString(R.string.loginsdk_jump_canceled)));
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginPage) {
            LoginClient.unregister(mLoginCallback);
        }
    }
}
