/*
 * Runs the verify-code step of a phone-verification dialog. It asks the server to text a code to
 * the current number, then shows up to six digits typed on a custom number keyboard. It checks the
 * code against one of two endpoints and reports the outcome to its owner. Each request is an
 * RxJava observable that runs on the io scheduler and is observed on the main thread, and its
 * subscription is collected in one composite that is dropped when a result is passed on. Results
 * and requests to go back reach the owner as messages on the shared handler. attachData must be
 * called before show, because the logging calls and the requests read the bean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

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

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.JobCheckPhoneBean;
import com.dortefen.hybrid.jobpublish.phoneverify.parser.JobCheckPhoneParser;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.hybrid.publish.phone.beans.CheckVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.beans.JobResultBean;
import com.dortefen.hybrid.publish.phone.parsers.CheckVerifyCodeParser;
import com.dortefen.hybrid.publish.phone.parsers.GetVerifyCodeParser;
import com.dortefen.hybrid.publish.phone.parsers.JobVerifyCodeParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.KeyboardUtil;
import com.dortefen.views.TransitionDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JobVerifyCodeInputController {
    /**
     * The resend countdown lasts 30 000 ms and ticks every 1000 ms, so the label counts down whole
     * seconds: a tick at 29 500 ms left shows 29.
     */
    public static final int TIMER_TOTAL_INTERVAL = 30 * 1000;
    public static final int TIMER_COUNT_DOWN_INTERVAL = 1000;

    private Context mContext;
    private TransitionDialog mDialog;
    private WubaHandler mHandler;

    private View mLayoutPrompt;
    private TextView mTvPrompt;
    private SparseArray<TextView> mTextViewArray;
    private View mBackView;
    private TextView mTvCountDown;
    private TextView mTvSend;

    private KeyboardUtil mKeyboardUtil;
    private EditText mFakeEditText;

    /**
     * show() sends a new code only when the number changed or more than ten minutes have passed
     * since this time, which is set only when a send succeeds.
     */
    private long mLastReceiveMsgTime; // for cache phone number and verify code after hide keyboard.
    private String mCurrentPhoneNum;
    private String mCurrentCode;
    /**
     * Cleared to empty at the start of every send and set to "2" when the pre-check reports the
     * number as already authenticated. cancel() treats "0" as a pass, and confirmAction closes the
     * dialog when this is non-empty and no send has succeeded.
     */
    private String mErrorCode;

    /**
     * Set only when a send through the pre-check path succeeds; it is sent with the common check
     * and included in a successful result.
     */
    private String mLastResponseId;
    private boolean mVerifySuccess = false; // sign sending msg to phone success, and can click ok button to check verify code.

    private CountDownTimer mTimer;
    private CompositeSubscription mSubscription;

    private CommonPhoneVerifyBean mBean;

    /**
     * The dialog must already have its content view set, because initView looks up every child
     * view by id.
     */
    public JobVerifyCodeInputController(TransitionDialog dialog, WubaHandler handler) {
        mDialog = dialog;
        mContext = mDialog.getContext();
        mHandler = handler;
        initView();
    }

    public void attachData(CommonPhoneVerifyBean bean) {
        mBean = bean;
    }

    private void initView() {
        mLayoutPrompt = mDialog.findViewById(R.id.layout_verify_code_prompt);
        mTvPrompt = (TextView) mDialog.findViewById(R.id.tv_verify_code_prompt);

        KeyboardView keyboardView = (KeyboardView) mDialog.findViewById(R.id.keyboard);
        mKeyboardUtil = new KeyboardUtil(mDialog.getContext(), keyboardView);
        // Every change in the keyboard's number redraws the digit boxes. Closing the keyboard
        // cancels the dialog, and confirming takes the same path as a sixth digit.
        mKeyboardUtil.setKeyboardListener(new KeyboardUtil.NumKeyboardListener() {
            @Override
            public void onNumberChanged(String number) {
                showVerifyCode(number);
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

        // This field is created in code rather than found in the dialog. show() attaches the
        // keyboard to it, and its filter caps its text at six characters, one for each digit box.
        mFakeEditText = new EditText(mContext);
        mFakeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Keys 0 to 5 map to the digit boxes from left to right, and showVerifyCode reads them by
        // index.
        mTextViewArray = new SparseArray<TextView>();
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
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputback", mBean.getCateId());
                // The current number travels with the back message so that the phone-number page
                // can be filled in again.
                Message message = mHandler.obtainMessage(JobVerifyPhoneController.MSG_BACK_TO_PHONE_NUM);
                message.obj = mCurrentPhoneNum;
                mHandler.sendMessage(message);
            }
        });
        mTvCountDown = (TextView) mDialog.findViewById(R.id.tv_count_down);
        mTvSend = (TextView) mDialog.findViewById(R.id.tv_send_verify_code);

        mTimer = new CountDownTimer(TIMER_TOTAL_INTERVAL, TIMER_COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / TIMER_COUNT_DOWN_INTERVAL;
                mTvCountDown.setText(second + "s 后刷新");
            }

            @Override
            public void onFinish() {
                showRetryBtn();
            }
        };
    }

    /**
     * When the last send succeeded, this verifies the typed code whatever its length. Otherwise it
     * closes the dialog only when an error code was recorded. After an ordinary send failure,
     * mErrorCode is empty, so nothing happens.
     */
    private void confirmAction() {
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputsure", mBean.getCateId());
        if (mVerifySuccess) {
            checkVerifyCode();
        } else {
            if (!TextUtils.isEmpty(mErrorCode)) {
                cancel();
            }
        }
    }

    /**
     * Box i gets the i-th character and the remaining boxes are cleared; for example, "123" fills
     * boxes 1 to 3 and empties boxes 4 to 6. Only an exact length of 6 confirms automatically. A
     * longer string shows its first six characters and does not confirm, and a null string would
     * throw at toCharArray.
     */
    private void showVerifyCode(String verifyCode) {
        mCurrentCode = verifyCode;
        char[] charArray = verifyCode.toCharArray();
        int length = charArray.length;

        for (int i = 0; i < 6; i++) {
            TextView textView = mTextViewArray.get(i);
            if (i < length) {
                String character = String.valueOf(charArray[i]);
                textView.setText(character);
            } else {
                textView.setText("");
            }
        }

        if (length == 6) {
            confirmAction();
        }
    }

    /**
     * The countdown restarts from the full 30 s, and the resend link stays hidden until onFinish
     * or a failure shows it again.
     */
    private void startTimer() {
        mTimer.start();
        mTvSend.setVisibility(View.GONE);
        mTvCountDown.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the dialog background or pressing back cancels, which reports a state and dismisses
     * the dialog.
     */
    public void show(String phoneNum) {
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinput", mBean.getCateId());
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
                // A repeat count of 0 means holding back cancels only once, on the first key
                // event.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    cancel();
                    return true;
                }
                return false;
            }
        });

        // On the first call mCurrentPhoneNum is null, so equals returns false and a code is sent.
        // Coming back with the same number within 600 000 ms keeps the digits already typed and
        // does not resend. A null phoneNum would throw.
        if (!phoneNum.equals(mCurrentPhoneNum) || (System.currentTimeMillis() - mLastReceiveMsgTime) > 10 * 60 * 1000) {
            mCurrentPhoneNum = phoneNum;
            resetView();
            sendCode();
        }
    }

    /**
     * Clearing through showVerifyCode("") gives length 0, so this never triggers an automatic
     * confirm.
     */
    private void resetView() {
        showVerifyCode("");
        mFakeEditText.setText("");
        showNormalText("");
    }

    public void hide() {
        mLayoutPrompt.setVisibility(View.GONE);
    }

    /**
     * The timer is cancelled here so that a failed send ends the countdown early. Clicking the
     * resend link calls sendCode, which restarts the countdown and hides the link again.
     */
    private void showRetryBtn() {
        mTimer.cancel();
        mTvCountDown.setVisibility(View.GONE);
        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setText("重新发送");
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputagain", mBean.getCateId());
                sendCode();
            }
        });
    }

    /**
     * Stops the countdown and hides both the countdown label and the resend link.
     */
    private void hideRetryBtn() {
        mTimer.cancel();
        mTvCountDown.setVisibility(View.GONE);
        mTvSend.setVisibility(View.GONE);
    }

    /**
     * The error icon is placed at the start of the prompt, with padding taken from a dimension
     * resource.
     */
    private void showErrorText(String message) {
        mTvPrompt.setText(message);
        mTvPrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_prompt_error, 0, 0, 0);
        mTvPrompt.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.px8));
    }

    /**
     * Passing 0 for every drawable removes the error icon that showErrorText set.
     */
    private void showNormalText(String message) {
        mTvPrompt.setText(message);
        mTvPrompt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * The countdown starts before the request is made, so the resend link stays hidden while the
     * send is in flight. The error code is cleared first, so an earlier "2" cannot affect
     * confirmAction.
     */
    private void sendCode() {
        startTimer();
        mErrorCode = "";

        Subscription subscription = requestJobsSendCode();
        if (subscription != null) {
            // The composite is created lazily and holds every in-flight request, so that
            // passVerifyState can cancel them together.
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    /**
     * Sends the code directly, without the authentication pre-check. Unlike requestJobsSendCode,
     * it does not store a response id.
     */
    private Subscription requestJobSendCode() {
        return jobGetVerifyCode(mCurrentPhoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JobResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mVerifySuccess = false;
                        showErrorText("发送验证码失败");
                        showRetryBtn();
                    }

                    @Override
                    public void onNext(JobResultBean jobResultBean) {
                        if (jobResultBean.isSuccess()) {
                            mVerifySuccess = true;
                            mLastReceiveMsgTime = System.currentTimeMillis();
                            showNormalText("验证码已发 " + mCurrentPhoneNum);
                        } else {
                            mVerifySuccess = false;
                            showErrorText("发送验证码失败");
                            showRetryBtn();
                        }
                    }
                });
    }

    /**
     * Runs two requests in sequence. The send request is made only after the authentication check
     * emits, and only if entity.auth is false. An authenticated number instead fails the stream
     * with error code "2".
     */
    private Subscription requestJobsSendCode() {
        return preJobValidatePhoneNum(mCurrentPhoneNum, mBean.getCateId())
                .concatMap(new Func1<JobCheckPhoneBean, Observable<JobResultBean>>() {
                    @Override
                    public Observable<JobResultBean> call(JobCheckPhoneBean jobCheckPhoneBean) {
                        if (!jobCheckPhoneBean.entity.auth) {
                            return jobGetVerifyCode(mCurrentPhoneNum);
                        } else {
                            JobVerifyCodeError error = new JobVerifyCodeError();
                            error.setErrorCode("2");
                            return Observable.error(error);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JobResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error code "2" reports state 2 with an empty code and closes the dialog
                        // without showing an error. Any other failure shows the send error and the
                        // resend link.
                        mVerifySuccess = false;
                        if (e instanceof JobVerifyCodeError) {
                            JobVerifyCodeError error = (JobVerifyCodeError) e;
                            mErrorCode = error.getErrorCode();
                            if ("2".equals(mErrorCode)) {
                                passVerifyState(2, "", "");
                                return;
                            }
                        }
                        showErrorText("发送验证码失败");
                        showRetryBtn();
                    }

                    @Override
                    public void onNext(JobResultBean jobResultBean) {
                        // The time and response id stored here decide later resends and are used
                        // by the common check and the reported result.
                        if (jobResultBean.isSuccess()) {
                            mVerifySuccess = true;
                            mLastReceiveMsgTime = System.currentTimeMillis();
                            mLastResponseId = jobResultBean.getResponseid();
                            showNormalText("验证码已发 " + mCurrentPhoneNum);
                        } else {
                            mVerifySuccess = false;
                            showErrorText("发送验证码失败");
                            showRetryBtn();
                        }
                    }
                });
    }

    /**
     * A checked exception that carries a string code through the Rx error channel. It is an inner
     * class, so each instance is tied to a controller.
     */
    public class JobVerifyCodeError extends Exception
    {
        private String jobeErrorCode;
        public void setErrorCode(String errorCode) {
            jobeErrorCode = errorCode;
        }
        public String getErrorCode() {
            return jobeErrorCode;
        }
    }

    private void checkVerifyCode() {
        Subscription subscription;
        // A verify type of exactly "1" uses the job endpoint. Any other value, including null,
        // uses the common captcha check.
        if ("1".equals(mBean.getVerifyType())) {
            subscription = checkJobVerifyCode();
        } else {
            subscription = checkCommonVerifyCode();
        }
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    private Subscription checkJobVerifyCode() {
        return jobCheckVerifyCode(mCurrentCode, mCurrentPhoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JobResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request failure only the message changes, and the typed digits stay
                        // so the user can confirm again.
                        showErrorText("验证请求失败");
                    }

                    @Override
                    public void onNext(JobResultBean jobResultBean) {
                        // A pass reports state 1 with the typed code and the stored response id. A
                        // wrong code is logged and only shows an error, so the dialog stays open.
                        if (jobResultBean.isSuccess()) {
                            passVerifyState(1, mCurrentCode, mLastResponseId);
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputwrong", mBean.getCateId());
                            showErrorText("验证输入错误");
                        }
                    }
                });
    }

    private Subscription checkCommonVerifyCode() {
        // The category id is passed as the captchaUrl argument of checkVerifyCode.
        return checkVerifyCode(mCurrentCode, mCurrentPhoneNum, mLastResponseId, mBean.getCateId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckVerifyCodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorText("验证请求失败");
                    }

                    @Override
                    public void onNext(CheckVerifyCodeBean bean) {
                        // Only the exact string "true" counts as a pass; null or any other value
                        // is treated as a wrong code.
                        if ("true".equals(bean.getCheckState())) {
                            passVerifyState(1, mCurrentCode, mLastResponseId);
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "newpost", "codeinputwrong", mBean.getCateId());
                            showErrorText("验证输入错误");
                        }
                    }
                });
    }

    /**
     * Reports state 1 when mErrorCode is "0" and state 0 otherwise, with an empty code and
     * response id in both cases.
     */
    private void cancel() {
        if ("0".equals(mErrorCode)) {
            passVerifyState(1, "", "");
        } else {
            passVerifyState(0, "", "");
        }
    }

    /**
     * Every exit from the dialog goes through here. It posts a VerifyPhoneState carrying the
     * current number, dismisses the dialog and unsubscribes pending requests, so late responses no
     * longer update the views.
     */
    private void passVerifyState(int state, String verifyCode, String responseId) {
        Message message = mHandler.obtainMessage(JobVerifyPhoneController.MSG_VERIFY_STATE);
        VerifyPhoneState result = new VerifyPhoneState();
        result.setState(state);
        result.setPhoneNum(mCurrentPhoneNum);
        result.setVerifyCode(verifyCode);
        result.setResponseId(responseId);
        message.obj = result;
        mHandler.sendMessage(message);
        mDialog.dismissOut();
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }

    /**
     * Its parsed JobCheckPhoneBean carries entity.auth, which requestJobsSendCode uses to choose
     * between sending a code and reporting an already-authenticated number.
     */
    private Observable<JobCheckPhoneBean> preJobValidatePhoneNum(String phoneNum, String cateId) {
        RxRequest request = new RxRequest<>()
                .setUrl("https://job.example/ajax/checkmobileauth")
                .setMethod(1)
                .addParam("caller", "2")
                .addParam("mobile", phoneNum)
                .addParam("business", "1")
                .setParser(new JobCheckPhoneParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Builds a captcha-service request from the input text and captcha url, parsed into a
     * GetVerifyCodeBean.
     */
    private Observable<GetVerifyCodeBean> getVerifyCode(String inputText, String captchaUrl) {
        RxRequest request = new RxRequest<>()
                .setUrl("https://captcha.example/captcha/getV2")
                .addParam("str", inputText)
                .addParam("captcha_url", captchaUrl)
                .setParser(new GetVerifyCodeParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The parsed bean's check state decides pass or fail in checkCommonVerifyCode.
     */
    private Observable<CheckVerifyCodeBean> checkVerifyCode(String inputText, String phoneNum, String responseId, String captchaUrl) {
        RxRequest request = new RxRequest<>()
                .setUrl("https://captcha.example/captcha/validateV2")
                .addParam("captcha_input", inputText)
                .addParam("captcha_type", "420")
                .addParam("tel_number", phoneNum)
                .addParam("responseid", responseId)
                .addParam("captcha_url", captchaUrl)
                .setParser(new CheckVerifyCodeParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The number is sent as parameter "m", and the reply is parsed into a JobResultBean whose
     * isSuccess drives the send callbacks.
     */
    private Observable<JobResultBean> jobGetVerifyCode(String phoneNum) {
        RxRequest request = new RxRequest<>()
                .setMethod(1)
                .setUrl("https://job.example/ajax/getcaptcha")
                .addParam("m", phoneNum)
                .addParam("from", "2")
                .addParam("caller", "2")
                .addParam("business", "1")
                .setParser(new JobVerifyCodeParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Uses the same parser as the send request, so success is judged by the same isSuccess flag.
     */
    private Observable<JobResultBean> jobCheckVerifyCode(String verifyCode, String phoneNum) {
        RxRequest request = new RxRequest<>()
                .setMethod(1)
                .setUrl("https://job.example/ajax/checkcaptcha")
                .addParam("m", phoneNum)
                .addParam("code", verifyCode)
                .addParam("caller", "2")
                .addParam("business", "1")
                .setParser(new JobVerifyCodeParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

}
