/*
 * Runs the six-digit SMS code page inside a TransitionDialog. The constructor wires up the number
 * keyboard, the digit boxes, the back arrow and a 30-second countdown. sendMsgCode then either
 * requests a new code or, for the same number while the countdown runs, only switches the view and
 * calls show. Keyboard input passes through showVerifyCode into the boxes and, at six digits, into
 * confirmAction, which asks LoginClient to log in with the number, code and SMS token. The owner
 * reports the result through setLoginState; success and every cancel path end in passVerifyState,
 * which posts to the handler, dismisses the dialog and clears the page.
 */
package com.dortefen.car.phoneverify.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.phoneverify.bean.CarPhoneLoginActionBean;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.utils.KeyboardUtil;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;

public class CarVerifyCodeInputController {
    private TransitionDialog mDialog;
    private ScrollerViewSwitcher mViewSwitcher;
    private Context mContext;

    private View mLayoutPrompt;
    private TextView mTvPrompt;

    private View mBackView;

    /**
     * True before the first countdown and after it finishes, false once it has ticked. sendMsgCode
     * reuses the page without a new code only while this is false and the number is unchanged.
     */
    public boolean mIsTimerEnable;
    public static final int TIMER_COUNT_DOWN_INTERVAL = 1000;
    public static final long TIMER_TOTAL_INTERVAL = 30000;
    private CountDownTimer mTimer;
    /**
     * Set to true only by the branch of sendMsgCode that sends a new code. startTimerCount
     * restarts the countdown only when it is true.
     */
    private boolean mIsResetTimer = false;

    private TextView mTvCountDown;
    private TextView mTvSend;

    /**
     * Never placed in the layout; it only serves as the input target the keyboard is attached to
     * in show. Its six-character limit matches the six digit boxes.
     */
    private EditText mFakeEditText;
    private SparseArray<TextView> mTextViewArray;
    private KeyboardUtil mKeyboardUtil;

    private String mCurrentPhoneNum;
    private String mCurrentCode;
    private boolean mVerifySuccess = false;
    private WubaHandler mHandler;

    private CarPhoneLoginActionBean mBean;
    private String mSMSTokenCode;

    /**
     * Guards confirmAction so that a second login request is not sent while one is pending.
     * clearVerifyCode and a failed login clear it.
     */
    private boolean mHasVerifyed = false;

    public void setSMSTokenCode(String smsTokenCode) {
        mSMSTokenCode = smsTokenCode;
    }

    public void attachData(CarPhoneLoginActionBean bean) {
        this.mBean = bean;
    }

    public CarVerifyCodeInputController(TransitionDialog dialog, ScrollerViewSwitcher viewSwitcher, WubaHandler handler, Context context) {
        mDialog = dialog;
        mViewSwitcher = viewSwitcher;
        mContext = context;
        mHandler = handler;

        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mLayoutPrompt = mDialog.findViewById(R.id.layout_verify_code_prompt);
        mTvPrompt = (TextView) mDialog.findViewById(R.id.tv_verify_code_prompt);

        KeyboardView keyboardView = (KeyboardView) mDialog.findViewById(R.id.keyboard);
        mKeyboardUtil = new KeyboardUtil(mDialog.getContext(), keyboardView);
        mKeyboardUtil.setKeyboardListener(new KeyboardUtil.NumKeyboardListener() {
            @Override
            public void onNumberChanged(String code) {
                showVerifyCode(code);
            }

            @Override
            public void onClose() {
                cancel();
            }

            @Override
            public void onConfirm() {
                confirmAction();
            }
        });

        mFakeEditText = new EditText(mContext);
        mFakeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Index i maps to the i-th digit box, 0 to 5, which showVerifyCode fills in order.
        mTextViewArray = new SparseArray<>();
        mTextViewArray.put(0, (TextView) mDialog.findViewById(R.id.tv_code_1));
        mTextViewArray.put(1, (TextView) mDialog.findViewById(R.id.tv_code_2));
        mTextViewArray.put(2, (TextView) mDialog.findViewById(R.id.tv_code_3));
        mTextViewArray.put(3, (TextView) mDialog.findViewById(R.id.tv_code_4));
        mTextViewArray.put(4, (TextView) mDialog.findViewById(R.id.tv_code_5));
        mTextViewArray.put(5, (TextView) mDialog.findViewById(R.id.tv_code_6));

        mBackView = mDialog.findViewById(R.id.iv_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearVerifyCode();
                // The back arrow empties the code and posts message 2, carrying the current
                // number, to the owner's handler.
                Message message = mHandler.obtainMessage(2);
                message.obj = mCurrentPhoneNum;
                mHandler.sendMessage(message);
            }
        });

        mTvCountDown = (TextView) mDialog.findViewById(R.id.tv_count_down);
        mTvSend = (TextView) mDialog.findViewById(R.id.tv_send_verify_code);

        mTimer = new CountDownTimer(TIMER_TOTAL_INTERVAL, TIMER_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long plusIn) {
                // onTick gets the remaining milliseconds, so about 30000 shows 30s and 29000 shows
                // 29s.
                long second = plusIn / 1000;
                mTvCountDown.setText(second + "s 后刷新");
                mIsTimerEnable = false;
            }

            @Override
            public void onFinish() {
                showRetryBtn();
            }
        };

        mIsTimerEnable = true;
    }

    private void confirmAction() {
        // Does nothing unless the page was opened with verifySuccess true and no request is
        // pending. mHasVerifyed takes the return value of requestLoginWithPhone, so a false return
        // allows another attempt.
        if (!mHasVerifyed) {
            //执行登陆事件
            if (mVerifySuccess){
                //手机号登陆请求
                mHasVerifyed = LoginClient.requestLoginWithPhone((Activity)mContext, mCurrentPhoneNum, mCurrentCode, mSMSTokenCode);
            }
        }
    }

    /**
     * 登陆接口
     */
    public void setLoginState(boolean isSuccess, String errorMsg, LoginSDKBean bean){
        // On success the entered code goes out with state 1 through passVerifyState. On failure
        // the guard is lifted, so the same or a corrected code can be confirmed again.
        if (isSuccess){
            passVerifyState(1, mCurrentCode, "");
        }else {
            mHasVerifyed = false;
            //提示登陆失败
            showErrorText(errorMsg);
        }
    }

    /**
     * 显示验证码
     */
    private void showVerifyCode(String code) {
        mCurrentCode = code;
        // An empty code clears all six boxes. Reaching six characters calls confirmAction at once,
        // without waiting for the confirm key.
        char[] charArray = code.toCharArray();

        int length = charArray.length;
        for (int i = 0; i < 6; i++) {
            TextView tv = mTextViewArray.get(i);
            if (i < length) {
                tv.setText(charArray[i] + "");
            } else {
                tv.setText("");
            }
        }

        if (length == 6) {
            confirmAction();
        }
    }

    /**
     * 发送验证码
     */
    public void sendMsgCode(String phoneNum, boolean verifySuccess) {
        mVerifySuccess = verifySuccess;

        // With the same number and the countdown still ticking, the page moves the switcher to the
        // next view and shows itself again without a new request. Otherwise it stores the number,
        // clears the page and requests a code; the countdown restarts at the next show.
        if (phoneNum.equals(mCurrentPhoneNum) && !mIsTimerEnable) {
            mIsResetTimer = false;
            mViewSwitcher.showNext();
            show();

        } else {
            mIsResetTimer = true;
            mCurrentPhoneNum = phoneNum;

            resetView();

            sendCode();
        }
    }

    /**
     * The prompt prints mCurrentPhoneNum, so sendMsgCode needs to have set the number first.
     */
    public void show() {
        startTimerCount();
        mKeyboardUtil.attach(mFakeEditText);
        mLayoutPrompt.setVisibility(View.VISIBLE);

        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back events with repeat count 0 cancel the page and are consumed. Repeats from a
                // held key return false and are not consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
    }

    private void resetView() {
        clearVerifyCode();
        showNormalText("");
    }

    private void clearVerifyCode() {
        mHasVerifyed = false;
        showVerifyCode("");
        mFakeEditText.setText("");
    }

    public void hidePrompt() {
        mLayoutPrompt.setVisibility(View.GONE);
    }

    private void showRetryBtn() {
        // Stops the countdown and swaps it for a 重新发送 button. A tap requests a new code and
        // disables the button until showRetryBtn makes it clickable again.
        mTimer.cancel();

        mTvCountDown.setVisibility(View.GONE);

        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setClickable(true);
        mTvSend.setText("重新发送");
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
                mTvSend.setClickable(false);
            }
        });

        // Marks the timer idle, so the next sendMsgCode for the same number sends a new code.
        mIsTimerEnable = true;
    }

    private void showErrorText(String text){
        // An empty error message falls back to the default 登录失败 text; either way an error icon is
        // placed on the left.
        if (!TextUtils.isEmpty(text)){
            mTvPrompt.setText(text);
        }else {
            mTvPrompt.setText("登录失败");
        }

        mTvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_prompt_error, 0, 0, 0);
        mTvPrompt.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.px8));
    }

    private void showNormalText(String text) {
        mTvPrompt.setText(text);
        mTvPrompt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void sendCode() {
        // Clearing first drops any digits typed for the previous code and lifts the login guard.
        clearVerifyCode();
        //发送验证码
        LoginClient.requestPhoneCodeForLogin((Activity)mContext, mCurrentPhoneNum);
    }

    public void startTimerCount(){
        showNormalText("动态验证码已发送至 " + mCurrentPhoneNum);
        if (mIsResetTimer) {
            mTimer.start();
            mTvSend.setVisibility(View.GONE);
            mTvCountDown.setVisibility(View.VISIBLE);
        }
    }

    private void cancel() {
        // A cancel still reports state 1 when the user is already logged in, otherwise 0, in both
        // cases with an empty code and an empty response id.
        if (LoginClient.isLogin(mContext)){
            passVerifyState(1, "", "");
        }else {
            passVerifyState(0, "", "");
        }
    }

    private void passVerifyState(int state, String code, String responseId) {
        // Message 3 carries a VerifyPhoneState holding the state, number, code and response id.
        // The dialog is then dismissed and the page cleared for its next use.
        Message message = mHandler.obtainMessage(3);
        VerifyPhoneState verifyPhoneState = new VerifyPhoneState();
        verifyPhoneState.setState(state);
        verifyPhoneState.setPhoneNum(mCurrentPhoneNum);
        verifyPhoneState.setVerifyCode(code);
        verifyPhoneState.setResponseId(responseId);
        message.obj = verifyPhoneState;
        mHandler.sendMessage(message);

        mDialog.dismissOut();
        resetView();
    }
}
