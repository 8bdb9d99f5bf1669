/*
 * Demo screen for the login SDK, with three panels whose visibility is toggled. The common panel
 * launches UI flows through LoginClient, and their results arrive on mCommonLoginCallback. The
 * no-UI panel sends direct API requests whose results arrive on mNoUILoginCallback. The
 * business-line panel calls LoginPreferenceUtils, whose results arrive on mReceiver. inflateView
 * registers the common callback and the receiver. Each no-UI handler registers its callback just
 * before it sends a request. onDestroy unregisters both callbacks and the receiver, then cancels
 * non-UI requests for this activity. Most results are shown in a toast and copied through
 * saveValueToClipboard, which needs the clipboard manager that inflateView sets.
 */
package com.dortefen.activity.more.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.activity.personal.ResetNickNameActivity;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ToastUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

/**
 *
 * LoginSDKDemoActivity
 *
 * 登录SDK Demo
 *
 */
public class LoginSDKDemoActivity extends TitlebarActivity {
    /**
     * The three panel fields are filled by findViewById each time their toggle handler runs, so
     * each one stays null until its toggle has been clicked once.
     */
    private LinearLayout mCommonEntranceLayout;
    private LinearLayout mTradeEntranceLayout;
    private LinearLayout mNOUIEntranceLayout;
    /**
     * Assigned in inflateView; saveValueToClipboard dereferences it, so a clipboard copy must only
     * happen after inflateView has run.
     */
    private ClipboardManager mClipboradManager;
    /**
     * Holds the token from the most recent onSMSCodeSendFinished and passes it to
     * requestLoginWithPhone; it stays null until an SMS send result has arrived.
     */
    private String mSMSTokenCode;

    /**
     * 有UI登录回调
     */
    SimpleLoginCallback mCommonLoginCallback = new SimpleLoginCallback() {
        // Every override here except onBizFunctionFinished calls super first, builds
        // "isSuccess:<flag>,<text>", shows it and copies it. For example, success true with
        // message "ok" gives "isSuccess:true,ok". Because saveValueToClipboard shows its own
        // confirmation toast, each result queues two toasts.
        @Override
        public void onLogin58Finished(boolean success, String message, @Nullable LoginSDKBean data) {
            super.onLogin58Finished(success, message, data);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onCheckPPUFinished(boolean success, String message, @Nullable LoginSDKBean data) {
            super.onCheckPPUFinished(success, message, data);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onFetchUserInfoFinished(boolean success, String message, @Nullable LoginSDKBean data) {
            super.onFetchUserInfoFinished(success, message, data);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onLogoutFinished(boolean success, String message) {
            super.onLogoutFinished(success, message);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onQQAuthCallback(boolean success, String message) {
            super.onQQAuthCallback(success, message);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onBindPhoneFinished(boolean success, String message) {
            super.onBindPhoneFinished(success, message);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onFaceUploaded(boolean success, String result) {
            // This callback's string argument is named result rather than message, but it is
            // formatted the same way.
            super.onFaceUploaded(success, result);
            String value = "isSuccess:" + success + "," + result;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onFingerVerify(boolean success, String message) {
            super.onFingerVerify(success, message);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onResetPasswordFinished(boolean success, String message) {
            super.onResetPasswordFinished(success, message);
            String value = "isSuccess:" + success + "," + message;
            ToastUtils.toastShort(LoginSDKDemoActivity.this, value);
            saveValueToClipboard(value);
        }

        @Override
        public void onBizFunctionFinished(boolean success, String message, LoginSDKBean bean) {
            super.onBizFunctionFinished(success, message, bean);
            // This override only logs the message under the tag "MainActivity"; it shows no toast
            // and copies nothing.
            LOGGER.d("MainActivity", "Back from profile page: " + message);
        }
    };

    /**
     * 无UI登录回调
     */
    LoginCallback mNoUILoginCallback = new SimpleLoginCallback() {

        // Only the no-UI click handlers register this callback. Its login result uses "&&" as the
        // separator, so a failure with message "err" shows "isSuccess:false&&err", and nothing is
        // copied to the clipboard.
        @Override
        public void onLogin58Finished(boolean success, String message,
                                      @Nullable LoginSDKBean data) {
            super.onLogin58Finished(success, message, data);
            // Hides the loading layout that the no-UI handlers showed when they sent the request.
            hideLoadingLayout();
            String value = "isSuccess:" + success + "&&" + message;
            ToastUtils.toastShort(getApplicationContext(), value);
        }

        @Override
        public void onSMSCodeSendFinished(boolean success, String message, int tag, String token) {
            super.onSMSCodeSendFinished(success, message, tag, token);
            ToastUtils.toastShort(LoginSDKDemoActivity.this, "Demo#onSMSCodeSendFinished:" + message);
            // The token is stored whether or not the send succeeded, so a failed send replaces any
            // earlier token.
            mSMSTokenCode = token;
            // Hides the loading layout that onClickPhoneCode showed once LoginClient accepted the
            // SMS request.
            hideLoadingLayout();
        }

        @Override
        public void onFingerVerify(boolean success, String message) {
            super.onFingerVerify(success, message);
            // The fingerprint callbacks only show a toast and leave the loading layout unchanged.
            ToastUtils.toastShort(LoginSDKDemoActivity.this, "Demo#onFingerVerifyFinished:" + message);
        }


        @Override
        public void onFingerCancelVerify(boolean success, String message) {
            super.onFingerCancelVerify(success, message);
            ToastUtils.toastShort(LoginSDKDemoActivity.this, "Demo#onFingerCancelVerifyFinished:" + message);
        }
    };

    /**
     * Registered in inflateView and unregistered in onDestroy. Each handler calls super and then
     * toasts only the success flag, for example "success : true"; the Intent payload is not read.
     */
    LoginPreferenceUtils.Receiver mReceiver = new LoginPreferenceUtils.Receiver() {
        @Override
        public void onPhoneBindFinishReceived(boolean success, Intent intent) {
            super.onPhoneBindFinishReceived(success, intent);
            ToastUtils.toastShort(getApplicationContext(), "success : " + success);
        }

        @Override
        public void onSocialBindFinishedReceived(boolean success, Intent intent) {
            super.onSocialBindFinishedReceived(success, intent);
            ToastUtils.toastShort(getApplicationContext(), "success : " + success);
        }

        @Override
        public void onWXAuthFinishedReceived(boolean success, Intent intent) {
            super.onWXAuthFinishedReceived(success, intent);
            ToastUtils.toastShort(getApplicationContext(), "success : " + success);
        }

        @Override
        public void onLoginFinishReceived(int mode, boolean success, Intent intent) {
            // The mode argument is only forwarded to super and plays no part in the toast.
            super.onLoginFinishReceived(mode, success, intent);
            ToastUtils.toastShort(getApplicationContext(), "success : " + success);
        }

        @Override
        public void onWXUnbindFinishedReceived(boolean success, Intent intent) {
            super.onWXUnbindFinishedReceived(success, intent);
            ToastUtils.toastShort(getApplicationContext(), "success : " + success);
        }
    };

    @Override
    public void getDataFromIntent(Bundle intent) {
        // We don't need to get data from intent
    }

    @Override
    public void inflateView() {
        // The layout must be set here, before any click handler calls findViewById for the panels,
        // edit fields or loading_layout.
        setContentView(R.layout.test_loginsdk_layout);
        // Registered for the activity's whole lifetime, so the results of every common flow
        // launched below reach this callback.
        LoginClient.register(mCommonLoginCallback);
        // Register receiver
        LoginPreferenceUtils.registerReceiver(mReceiver);
        // Clipboard service that saveValueToClipboard writes to.
        mClipboradManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    public void initTitle() {
        // Makes the title bar's left button visible.
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("登录测试入口");
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the callbacks and the receiver are removed.
        // mNoUILoginCallback is unregistered even if no no-UI handler ever registered it.
        super.onDestroy();
        LoginClient.unregister(mCommonLoginCallback);
        LoginClient.unregister(mNoUILoginCallback);
        // unregister receiver
        LoginPreferenceUtils.unregisterReceiver(mReceiver);
        // Asks LoginClient to cancel non-UI requests tied to this activity, so none is left
        // running for it after destruction.
        LoginClient.cancelNonUIRequests(this);
    }

    public void onLoginSDKCommonLogin(View view) {
        mCommonEntranceLayout = (LinearLayout) findViewById(R.id.loginsdk_common_entrance_layout);
        // Toggles the panel: GONE becomes VISIBLE, and any other state, VISIBLE or INVISIBLE,
        // becomes GONE. The trade and no-UI toggles below work the same way.
        mCommonEntranceLayout.setVisibility(mCommonEntranceLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public void onLoginSDKTradeLogin(View view) {
        mTradeEntranceLayout = (LinearLayout) findViewById(R.id.loginsdk_trade_entrance_layout);
        mTradeEntranceLayout.setVisibility(mTradeEntranceLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public void onNoUIEntranceClick(View view) {
        mNOUIEntranceLayout = (LinearLayout) findViewById(R.id.loginsdk_noui_entrance_layout);
        mNOUIEntranceLayout.setVisibility(mNOUIEntranceLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public void onEntranceDesClick(View view) {
        Uri uri = Uri.parse("wbmain://jump/core/common?wlsour=&pid=&params=%7B%22url%22%3A%22http%3A%2F%2Fdocs.example%2Fpages%2Fviewpage.action%3FpageId%3D27088237%22%2C%22title%22%3A%22%22%2C%22pagetype%22%3A%22common%22%7D");
        // Opens the encoded in-app deep link through PageTransferManager rather than through an
        // Intent built here.
        PageTransferManager.jump(this, uri);
    }

    /**
     * 登录入口
     *
     * @param v
     */
    public void onCommonWubaLoginClick(View v) {
        // Each common entry passes an integer operation code to LoginClient.launch and shows
        // nothing itself. The flow's outcome reaches mCommonLoginCallback, which was registered in
        // inflateView.
        LoginClient.launch(this, 1);
    }

    /**
     * 手机号登录
     *
     * @param v
     */
    public void onCommonPhoneLoginClick(View v) {

        LoginClient.launch(this, 21);
    }

    /**
     * 微信登录
     *
     * @param v
     */
    public void onCommonWechatLoginClick(View v) {
        LoginClient.launch(this, 11);
    }

    /**
     * QQ登录
     *
     * @param v
     */
    public void onCommonQQLoginClick(View v) {
        LoginClient.launch(this, 24);
    }

    /**
     * 新浪登录
     *
     * @param v
     */
    public void onCommonSinaLoginClick(View v) {
        LoginClient.launch(this, 25);
    }

    /**
     * 注册入口
     *
     * @param v
     */
    public void onCommonRegisterClick(View v) {
        LoginClient.launch(this, 2);

    }

    /**
     * 找回密码入口
     *
     * @param v
     */
    public void onCommonRetrivepasswordClick(View v) {
        LoginClient.launch(this, 20);
    }

    /**
     * 普通登录时绑定微信入口
     *
     * @param v
     */
    public void onCommonBindWechatClick(View v) {
        LoginClient.launch(this, 10);
    }

    /**
     * 普通登录时解绑微信入口
     *
     * @param v
     */
    public void onCommonUnbindWechatClick(View v) {
        LoginClient.launch(this, 26);
    }

    /**
     * 普通登录时绑定QQ入口
     *
     * @param v
     */
    public void onCommonBindQQClick(View v) {
        LoginClient.launch(this, 9);
    }

    /**
     * 普通登录时解绑QQ入口
     *
     * @param v
     */
    public void onCommonUnbindQQClick(View v) {

        LoginClient.launch(this, 27);

    }

    /**
     * 普通登录时绑定第三方入口
     *
     * @param v
     */
    public void onCommonBindThirdClick(View v) {
        LoginClient.launch(this, 12);
    }

    /**
     * 普通登录时绑定手机号入口
     *
     * @param v
     */
    public void onCommonBindPhoneClick(View v) {
        LoginClient.launch(this, 3);

    }

    /**
     * 普通登录时更换手机号入口
     *
     * @param v
     */
    public void onCommonChangePhoneClick(View v) {
        LoginClient.launch(this, 5);
    }

    /**
     * 用户列表界面
     *
     * @param v
     */
    public void onCommonUserListClick(View v) {
        LoginClient.launch(this, 23);
    }

    /**
     * 启动网页任意门
     *
     * @param v
     */
    public void onCommonWebClick(View v) {
        // The web entry builds a Request with operation 22, a target URL and a page title, and
        // launches that instead of a bare code.
        Request request = new Request.Builder()
                .setOperate(22)
                .setJumpLoginUrl("https://account.example/sec/app/showmodifypwd")
                .setJumpLoginTitle("网页任意门")
                .create();
        LoginClient.launch(this, request);
    }

    /**
     * 发起完善资料
     *
     * @param view
     */
    @Deprecated
    public void onCommonUserInfoFillClick(View view) {
        // Launches a Request with operation 40 through the view's context rather than this
        // activity.
        Request request = new Request.Builder().setOperate(40)
                .setEntranceId("1")//默认填充方式为1
                .setFunctionId("usr-bootpage")//默认功能id
                .create();
        LoginClient.launch(view.getContext(), request);
    }

    public void onCommonUserUpdateNickClick(View view) {
        // Opens the app's own nickname screen directly, without going through LoginClient.
        startActivity(new Intent(this, ResetNickNameActivity.class));
    }

    /**
     * 判断是否绑定手机号
     */
    public void onCommonIsPhoneBindClick(View view) {
        // Synchronous query; the boolean is shown and then copied as "true" or "false".
        boolean isPhoneBind = LoginClient.isPhoneBound(this);
        ToastUtils.toastShort(this, "该用户是否绑定手机号：" + isPhoneBind);
        saveValueToClipboard(isPhoneBind + "");
    }

    /**
     * 校验用户PPU信息
     */
    public void onCommonIsPPUValidateClick(View view) {
        // Returns nothing, so this handler shows no result itself; a PPU check result is toasted
        // in mCommonLoginCallback's onCheckPPUFinished.
        LoginClient.checkPPU(false);
    }

    /**
     * 请求获取用户信息
     */
    public void onCommonGetUserInfoClick(View view) {
        // Likewise returns nothing; a user-info result is toasted in onFetchUserInfoFinished.
        LoginClient.requestUserInfo(this);
    }

    /**
     * 获取用户ppu
     */
    public void onCommonGetPPUClick(View view) {
        // Reads the ticket named "PPU" for the given cookie domain. If it comes back null, the
        // toast reads "用户PPU：null" and null is passed on to the clipboard.
        String ppu = LoginClient.getTicket(this, ".58.com", "PPU");
        ToastUtils.toastShort(this, "用户PPU：" + ppu);
        saveValueToClipboard(ppu);
    }

    /**
     * 获取用户Id
     */
    public void onCommonGetUseridClick(View view) {
        String userId = LoginClient.getUserID(this);
        ToastUtils.toastShort(this, "用户ID：" + userId);
        saveValueToClipboard(userId);

    }

    /**
     * 获取用户username
     */
    public void onCommonGetUsernameClick(View view) {
        String username = LoginClient.getUserName(this);
        ToastUtils.toastShort(this, "用户名：" + username);
        saveValueToClipboard(username);
    }

    /**
     * 获取用户Nick
     */
    public void onCommonGetNickClick(View view) {
        String nick = LoginClient.getNickname(this);
        ToastUtils.toastShort(this, "用户昵称：" + nick);
        saveValueToClipboard(nick);
    }

    /**
     * 获取用户绑定手机号
     */
    public void onCommonGetUserPhoneClick(View view) {
        String userPhone = LoginClient.getUserPhone(this);
        ToastUtils.toastShort(this, "用户手机号：" + userPhone);
        saveValueToClipboard(userPhone);
    }

    /**
     * 获取用户头像
     */
    public void onCommonGetUserFaceClick(View view) {
        String userFace = LoginClient.getUserHeaderImageUrl(this);
        ToastUtils.toastShort(this, "用户头像：" + userFace);
        saveValueToClipboard(userFace);
    }

    /**
     * 获取用户性别
     */
    public void onCommonGetUserSexClick(View view) {
        // The gender is an int and is shown raw; concatenating it with "" turns it into text for
        // the clipboard.
        int sex = LoginClient.getGender();
        ToastUtils.toastShort(this, "用户性别：" + sex);
        saveValueToClipboard(sex + "");
    }

    /**
     * 获取用户微信是否绑定
     */
    public void onCommonGetWeixinIsBindClick(View view) {
        boolean weixinBinded = LoginClient.isWeChatBound(this);
        ToastUtils.toastShort(this, "用户是否绑定微信：" + weixinBinded);
        saveValueToClipboard(weixinBinded + "");
    }

    /**
     * 获取用户QQ是否绑定
     */
    public void onCommonGetQQIsBindClick(View view) {
        boolean qqBinded = LoginClient.isQQBound(this);
        ToastUtils.toastShort(this, "用户是否绑定QQ：" + qqBinded);
        saveValueToClipboard(qqBinded + "");
    }

    /**
     * 获取用户手机号码是否绑定
     */
    public void onCommonGetIsPhoneBindClick(View view) {
        // Same query as onCommonIsPhoneBindClick, with different toast text.
        boolean phoneBinded = LoginClient.isPhoneBound(this);
        ToastUtils.toastShort(this, "用户是否手机号：" + phoneBinded);
        saveValueToClipboard(phoneBinded + "");
    }

    public void onCommonLogoutClick(View view) {
        // Returns nothing; a logout result is toasted in onLogoutFinished.
        LoginClient.logoutAccount(this);
    }

    private void saveValueToClipboard(String entity){
        // Each copy replaces the primary clip, so only the latest result is kept, always under the
        // label "Label".
        ClipData mClipData = ClipData.newPlainText("Label", entity);
        mClipboradManager.setPrimaryClip(mClipData);
        ToastUtils.toastShort(this, "结果已经复制到剪切板!");
    }


    //=======================================NO UI API===============================================

    public void onClickPhoneCode(View view) {
        // The no-UI callback is registered before the request so the SMS send result has somewhere
        // to arrive. Every no-UI handler registers it again on each click.
        LoginClient.register(mNoUILoginCallback);
        EditText phoneNumberEdt = findViewById(R.id.edt_phone);
        // The phone number is trimmed before it is sent.
        String phoneNum = phoneNumberEdt.getText().toString().trim();
        boolean requestResult = LoginClient.requestPhoneCodeForLogin(this, phoneNum);

        // The toast and loading layout appear only when LoginClient accepts the request. On false
        // the handler does nothing visible, and the loading layout stays hidden.
        if (requestResult) {
            ShadowToast.show(Toast.makeText(this, "短信验证码请求已发出；//TOD 添加自己的倒计时", Toast.LENGTH_SHORT));
            showLoadingLayout();
        }
    }

    public void onClickLoginWithPhoneAPI(View view) {
        LoginClient.register(mNoUILoginCallback);
        EditText phoneNumEdt = findViewById(R.id.edt_phone);
        EditText codeEdt = findViewById(R.id.edt_sms_code);
        String phoneNumStr = phoneNumEdt.getText().toString().trim();
        String codeStr = codeEdt.getText().toString().trim();
        // mSMSTokenCode is filled only by onSMSCodeSendFinished, so onClickPhoneCode has to
        // complete first for a token to be sent with the code.
        boolean loginResult = LoginClient.requestLoginWithPhone(this, phoneNumStr, codeStr, mSMSTokenCode);
        // As with the SMS request, the loading layout is shown only for an accepted request, and
        // onLogin58Finished hides it later.
        if (loginResult) {
            ShadowToast.show(Toast.makeText(this, "手机号登录请求已发出；//TOD 添加自己的loading视图", Toast.LENGTH_SHORT));
            showLoadingLayout();
        }
    }


    public void onClickAccountLoginAPI(View view) {
        LoginClient.register(mNoUILoginCallback);
        EditText userNameEdt = findViewById(R.id.edt_user_name);
        EditText passEdt = findViewById(R.id.edt_password);
        String userNameStr = userNameEdt.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces typed into the field are
        // never sent.
        String passwordStr = passEdt.getText().toString().trim();
        boolean loginResult = LoginClient.requestLoginWithAccountPassword(this, userNameStr, passwordStr);
        if (loginResult) {
            ShadowToast.show(Toast.makeText(this, "账号登录请求已发出；//TODO 添加自己的loading视图", Toast.LENGTH_SHORT));
            showLoadingLayout();
        }
    }

    public void onClickLoginQQNoUI(View view) {
        LoginClient.register(mNoUILoginCallback);
        // launch returns nothing here, so the loading layout is shown unconditionally; it stays
        // visible until onLogin58Finished on mNoUILoginCallback hides it. The WeChat and Weibo
        // handlers below follow the same pattern.
        LoginClient.launch(this, 17);
        showLoadingLayout();
    }

    public void onClickLoginWXNoUI(View view) {
        LoginClient.register(mNoUILoginCallback);
        LoginClient.launch(this, 18);
        showLoadingLayout();
    }

    public void onClickLoginWBNoUI(View view) {
        LoginClient.register(mNoUILoginCallback);
        LoginClient.launch(this, 19);
        showLoadingLayout();
    }

    private void showLoadingLayout() {
        // Both loading helpers look up loading_layout each time, so they rely on the layout set in
        // inflateView.
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }

    private void hideLoadingLayout() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }


    //=======================================业务线 API===============================================


    /**
     * 获取用户Id
     *
     * @param view
     */
    public void onTradeGetUseridClick(View view) {
        // Business-line getters read through LoginPreferenceUtils without a context. The value is
        // copied first, so the copy confirmation toast comes before the value toast.
        String userId = LoginPreferenceUtils.getUserId();
        saveValueToClipboard(userId);
        ToastUtils.toastShort(this, "业务线-获取Userid：" + userId);
    }

    /**
     * 获取用户username
     *
     * @param view
     */
    public void onTradeGetUserNameClick(View view) {
        String userName = LoginPreferenceUtils.getUserName();
        saveValueToClipboard(userName);
        ToastUtils.toastShort(this, "业务线-获取userName：" + userName);
    }

    /**
     * 获取用户PPU
     *
     * @param view
     */
    public void onTradeGetUserPPUClick(View view) {
        String ppu = LoginPreferenceUtils.getPPU();
        saveValueToClipboard(ppu);
        ToastUtils.toastShort(this, "业务线-获取ppu：" + ppu);
    }

    /**
     * 获取用户头像
     *
     * @param view
     */
    public void onTradeGetUserFaceClick(View view) {
        String face = LoginPreferenceUtils.getUserHead();
        saveValueToClipboard(face);
        ToastUtils.toastShort(this, "业务线-获取头像：" + face);
    }

    /**
     * 获取用户昵称
     *
     * @param view
     */
    public void onTradeGetNickName(View view) {
        String nick = LoginPreferenceUtils.getNickName();
        saveValueToClipboard(nick);
        ToastUtils.toastShort(this, "业务线-昵称：" + nick);
    }

    /**
     * 获取用户手机号
     *
     * @param view
     */
    public void onTradeGetUserPhone(View view) {
        String phone = LoginPreferenceUtils.getUserPhone();
        saveValueToClipboard(phone);
        ToastUtils.toastShort(this, "业务线-手机号：" + phone);
    }

    /**
     * 获取用户是否登录
     *
     * @param view
     */
    public void onTradeGetIsLogin(View view) {
        // The boolean is copied and shown as "true" or "false"; the other business-line boolean
        // getters below work the same way.
        boolean isLogin = LoginPreferenceUtils.isLogin();
        saveValueToClipboard(isLogin + "");
        ToastUtils.toastShort(this, "业务线-是否登录：" + isLogin);
    }

    /**
     * 获取用户是否绑定微信
     *
     * @param view
     */
    public void onTradeGetIsWeChatBind(View view) {
        boolean isWeChatBind = LoginPreferenceUtils.isWeChatBound();
        saveValueToClipboard(isWeChatBind + "");
        ToastUtils.toastShort(this, "业务线-微信是否绑定：" + isWeChatBind);
    }

    /**
     * 获取用户是否绑定手机号
     *
     * @param view
     */
    public void onTradeGetIsPhoneBind(View view) {
        boolean isPhoneBind = LoginPreferenceUtils.isPhoneBound();
        saveValueToClipboard(isPhoneBind + "");
        ToastUtils.toastShort(this, "业务线-手机号是否绑定：" + isPhoneBind);
    }

    /**
     * 获取用户是否绑定QQ
     *
     * @param view
     */
    public void onTradeGetIsQQBind(View view) {
        boolean isQQBind = LoginPreferenceUtils.isQQBound();
        saveValueToClipboard(isQQBind + "");
        ToastUtils.toastShort(this, "业务线-QQ是否绑定：" + isQQBind);
    }

    /**
     * 获取用户性别
     *
     * @param view
     */
    public void onTradeGetUserGender(View view) {
        // The gender is an int, so it is converted to text with "" before it is copied.
        int gender = LoginPreferenceUtils.getUserGender();
        saveValueToClipboard(gender + "");
        ToastUtils.toastShort(this, "业务线-用户性别：" + gender);
    }

    /**
     * 登出
     *
     * @param view
     */
    public void onTradeLogout(View view) {
        // Nothing is shown here; among the receiver's handlers, only login, phone-bind,
        // social-bind, WeChat auth and WeChat unbind results produce toasts.
        LoginPreferenceUtils.logout();
    }

    /**
     * 登录
     *
     * @param view
     */
    public void onTradeLogin(View view) {

        // The argument 1 is passed through unchanged; phone and WeChat login below pass the same
        // value.
        LoginPreferenceUtils.login(1);
    }

    /**
     * 手机号登录
     *
     * @param view
     */
    public void onTradePhoneLogin(View view) {
        LoginPreferenceUtils.phoneLogin(1);
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void onTradeWeiXinLogin(View view) {
        LoginPreferenceUtils.loginByWeixin(1);
    }

    /**
     * 微信授权
     *
     * @param view
     */
    public void onTradeWxAuth(View view) {
        LoginPreferenceUtils.wxAuth();
    }

    /**
     * 绑定手机号
     *
     * @param view
     */
    public void onTradeBindPhone(View view) {
        LoginPreferenceUtils.bindPhone();
    }

    /**
     * 绑定QQ
     *
     * @param view
     */
    public void onTradeBindQQ(View view) {
        LoginPreferenceUtils.bindQQ();
    }

    /**
     * 绑定微信
     *
     * @param view
     */
    public void onTradeBindWX(View view) {
        LoginPreferenceUtils.bindWX();
    }

    /**
     * 解绑微信
     *
     * @param view
     */
    public void onTradeUnbindWX(View view) {
        LoginPreferenceUtils.unbindWX();
    }

    /**
     * 第三方绑定微信、QQ 、手机号
     *
     * @param view
     */
    public void onTradeBindThird(View view) {
        LoginPreferenceUtils.bindThird();
    }

    @Override
    public AssetManager getAssets() {
        // Loads split-install resources on every call before returning the assets. It uses
        // super.getResources() so that this override does not also run the overridden getResources
        // below.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // super.getResources() is needed here because calling the overridden getResources() from
        // inside itself would recurse without end.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
