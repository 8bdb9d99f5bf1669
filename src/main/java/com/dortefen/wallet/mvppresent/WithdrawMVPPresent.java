/*
 * Drives the withdraw page. loadData fetches the balance list, and a row's withdraw button submits
 * that row's url. The answer's code then decides what the view shows next: the result page, the
 * verify-code dialog, a certification prompt or an error. Every request goes through get, which
 * delivers the raw text on the main thread, and parse turns that text into a bean with Gson. The
 * view comes from the constructor or from init and is called without null checks, so one of them
 * must have set it first.
 */
package com.dortefen.wallet.mvppresent;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.model.WithdrawBean;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.model.WithdrawVerifyCodeBean;
import com.dortefen.parsers.WithdrawVerifyCodeBeanParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wallet.mvpview.IWithdrawMVPView;
import com.google.gson.Gson;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提现页：余额列表（wallet/withdraw/list）、发送验证码（wallet/withdraw/sendcode），提现请求发往列表项给出的
 * url（带验证码时一并提交）。应答code："0"已受理（打开结果页），"1"需验证码（弹验证码框），"2"需实名认证，
 * "3"验证码错误，其它为失败。路径在HTTP_API_DOMAIN下，第一版代码未给出，此为设定值
 */
public class WithdrawMVPPresent implements IWithdrawMVPPresent {
    static final String CODE_OK = "0";
    static final String CODE_NEED_VERIFY_CODE = "1";
    static final String CODE_NEED_CERTIFY = "2";
    static final String CODE_VERIFY_CODE_WRONG = "3";

    private IWithdrawMVPView mView;
    /**
     * The withdraw request in flight, if any; list loads and code sends are not kept here.
     */
    private Subscription mWithdrawSubscription;

    public WithdrawMVPPresent(IWithdrawMVPView view) {
        mView = view;
    }

    @Override
    public void init(IWithdrawMVPView view) {
        mView = view;
    }

    /**
     * Any params switch the request to method 1; otherwise the engine's default is used. Params
     * are read as name, value pairs and an odd last name is dropped, so ("code", "") adds one
     * param and ("code") adds none.
     */
    private rx.Observable<String> get(String url, String... params) {
        RxRequest<String> request = new RxRequest<String>().setUrl(url).setParser(new RxStringParser());
        if (params.length > 0) {
            request.setMethod(1);
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        return RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void loadData() {
        mView.onLoadStart();
        get(WubaSettingCommon.HTTP_API_DOMAIN + "wallet/withdraw/list").subscribe(new RxWubaSubsriber<String>() {
            @Override
            public void onNext(String text) {
                WithdrawBean bean = parse(text, WithdrawBean.class);
                // Success needs code "0" plus a non-null result and listdata. Anything else,
                // including unparsable text, reaches onLoadError with the answer's msg or with
                // null.
                if (bean == null || !CODE_OK.equals(bean.code) || bean.result == null || bean.result.listdata == null) {
                    mView.onLoadError(bean == null ? null : bean.msg);
                    return;
                }
                mView.onLoadSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onLoadError(null);
            }
        });
    }

    @Override
    public void onWithdrawItemClick(WithdrawBean.WithdrawData data) {
        if (data == null || TextUtils.isEmpty(data.url)) {
            mView.onRequestError(null);
            return;
        }
        // The row's url serves as the balanceId and no code is given yet, so the first submit
        // sends an empty code.
        onWithdrawButtonClick(data.url, null);
    }

    @Override
    public void onWithdrawButtonClick(final String balanceId, final String verifyCode) {
        if (TextUtils.isEmpty(balanceId)) {
            mView.onRequestError(null);
            return;
        }
        // A submit while the previous one still runs unsubscribes it and calls onRequestCancel
        // before onRequestStart, so only the newest answer reaches the view.
        if (mWithdrawSubscription != null && !mWithdrawSubscription.isUnsubscribed()) {
            mWithdrawSubscription.unsubscribe();
            mView.onRequestCancel();
        }
        mView.onRequestStart();
        // The code param is always present, trimmed, with null sent as "", so withdraw requests
        // always use method 1.
        mWithdrawSubscription = get(balanceId, "code", verifyCode == null ? "" : verifyCode.trim())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String text) {
                        WithdrawResultBean bean = parse(text, WithdrawResultBean.class);
                        if (bean == null) {
                            mView.onRequestError(null);
                            return;
                        }
                        // Code "0" opens the result. Code "1" shows the dialog only when result is
                        // present; without a result it falls to the last branch and
                        // onRequestError(msg). The balanceId handed to the dialog lets the
                        // resubmit with a code go to the same url.
                        if (CODE_OK.equals(bean.code)) {
                            mView.onRequestSuccess();
                            mView.onWithdrawRequestSuccess(bean);
                        } else if (CODE_NEED_VERIFY_CODE.equals(bean.code) && bean.result != null) {
                            mView.onRequestSuccess();
                            mView.showVerifyCodeDialog(bean.result, balanceId);
                        } else if (CODE_NEED_CERTIFY.equals(bean.code)) {
                            mView.onRequestSuccess();
                            // A missing result gives a null certifyType and title, while msg is
                            // still passed.
                            mView.onRequestNeedVerify(bean.result == null ? null : bean.result.certifyType,
                                    bean.result == null ? null : bean.result.title, bean.msg);
                        } else if (CODE_VERIFY_CODE_WRONG.equals(bean.code)) {
                            mView.onRequestSuccess();
                            mView.showVerifyCodeErrorMessage(bean.msg);
                        } else {
                            mView.onRequestError(bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onRequestError(null);
                    }
                });
    }

    /**
     * The code request has no params and is not tracked, so repeated taps can run several sends at
     * once.
     */
    @Override
    public void onSendVerifyCodeButtonClick() {
        get(WubaSettingCommon.HTTP_API_DOMAIN + "wallet/withdraw/sendcode").subscribe(new RxWubaSubsriber<String>() {
            @Override
            public void onNext(String text) {
                WithdrawVerifyCodeBean bean;
                try {
                    bean = new WithdrawVerifyCodeBeanParser().parse(text);
                } catch (Exception e) {
                    bean = null;
                }
                if (bean == null) {
                    mView.onRequestError(null);
                } else {
                    mView.verifyCodeSendFinish(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onRequestError(null);
            }
        });
    }

    /**
     * 实名认证的SDK页面（certify）不在本工程中，无法发起认证
     */
    @Override
    public void onWalletVerify(Activity activity, String certifyType) {
        mView.onRequestError("认证服务不可用");
    }

    /**
     * Returns null both when Gson throws on malformed JSON and when the text is null or empty, so
     * callers need only one null check.
     */
    private static <T> T parse(String text, Class<T> type) {
        try {
            return new Gson().fromJson(text, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
