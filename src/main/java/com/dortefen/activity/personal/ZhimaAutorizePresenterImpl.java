/*
 * Drives the real-name page for its view. doPersonalInfoRequest fetches the stored details to
 * prefill the form. doCreditRequest first asks for the attempt count and posts the name and id
 * card only if that answer allows it. Requests run on an io thread and answer the view on the main
 * thread. Each is kept through add in one composite, which cancelAllRequest unsubscribes.
 */
package com.dortefen.activity.personal;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.AppApi;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.ZhimaAuthRealResultBean;
import com.dortefen.model.ZhimaAuthorizeNumBean;
import com.dortefen.model.ZhimaPersonalInfoBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Real-name authorisation against the API host: api/zhima/personalinfo gives the stored name and
 * id card ({status, msg, name, identityCard, isAuthZhiMa}); before authorising, api/zhima/authnum
 * says whether today's attempts are used up ({status, msg, isBeyond, word}); api/zhima/auth takes
 * name and identityCard and answers {status, msg, isAuth}. Status 0 is a valid answer.
 */
public class ZhimaAutorizePresenterImpl implements ZhimaAutorizePresenter {

    private static final String TAG = "ZhimaAutorizePresenter";
    /**
     * Shown when a request fails or the server's answer carries no message.
     */
    private static final String FAIL_MSG = "网络不太好，请稍后再试";

    private final IzhimaAuthorizeView mView;
    private CompositeSubscription mSubscriptions;

    public ZhimaAutorizePresenterImpl(Context context, IzhimaAuthorizeView view) {
        mView = view;
    }

    @Override
    public void doPersonalInfoRequest() {
        RxRequest<ZhimaPersonalInfoBean> request = new RxRequest<ZhimaPersonalInfoBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/zhima/personalinfo"))
                .setParser(new AbstractParser<ZhimaPersonalInfoBean>() {
                    @Override
                    public ZhimaPersonalInfoBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        ZhimaPersonalInfoBean bean = new ZhimaPersonalInfoBean();
                        // A missing status reads as -1, so only an explicit 0 counts as valid.
                        // optString and optBoolean give "" and false for missing keys.
                        bean.status = json.optInt("status", -1);
                        bean.msg = json.optString("msg");
                        bean.name = json.optString("name");
                        bean.identityCard = json.optString("identityCard");
                        bean.isAuthZhiMa = json.optBoolean("isAuthZhiMa");
                        return bean;
                    }
                });
        add(RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZhimaPersonalInfoBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "personal info request failed", e);
                        // A failed request still calls the view, with null, so it can leave the
                        // form unfilled.
                        mView.backFillInfo(null);
                    }

                    @Override
                    public void onNext(ZhimaPersonalInfoBean bean) {
                        mView.backFillInfo(bean);
                    }
                }));
    }

    @Override
    public void doCreditRequest() {
        // Invalid input stops here: nothing is sent and no loading dialog opens.
        if (!mView.checkInputValid()) {
            return;
        }
        // These are read before the chain starts, so the io-thread step uses fixed values and
        // never calls the view.
        final String name = mView.getUserName();
        final String identity = mView.getIdentity();
        mView.showLoadingDialog();
        // flatMap either passes the count answer through or replaces it with the auth answer, so
        // onNext gets one of the two bean types.
        add(AppApi.rxRequestZhimaAuthorizeNum()
                .flatMap(new Func1<ZhimaAuthorizeNumBean, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(ZhimaAuthorizeNumBean num) {
                        // Used-up attempts (or a refused check) stop here with the server's word.
                        if (num == null || num.status != 0 || num.isBeyond) {
                            return Observable.<Object>just(num);
                        }
                        return RxDataManager.getHttpEngine().exec(authRequest(name, identity))
                                .map(new Func1<ZhimaAuthRealResultBean, Object>() {
                                    @Override
                                    public Object call(ZhimaAuthRealResultBean result) {
                                        return result;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "authorize request failed", e);
                        // Any failure, of the count check or of the auth, turns the dialog into
                        // the fixed message.
                        mView.showLoadingToResult(FAIL_MSG);
                    }

                    @Override
                    public void onNext(Object o) {
                        // An auth result here means the count check passed.
                        if (o instanceof ZhimaAuthRealResultBean) {
                            ZhimaAuthRealResultBean result = (ZhimaAuthRealResultBean) o;
                            // A non-zero status, -1 included, shows the server's msg, or the fixed
                            // message when msg is empty.
                            if (result.status != 0) {
                                mView.showLoadingToResult(TextUtils.isEmpty(result.msg) ? FAIL_MSG : result.msg);
                                return;
                            }
                            // Only a valid answer closes the dialog normally and passes the result
                            // on; reading isAuth is left to the view.
                            mView.showLoadingToNormal();
                            mView.showResult(result);
                        } else {
                            ZhimaAuthorizeNumBean num = (ZhimaAuthorizeNumBean) o;
                            // A count bean means the check stopped the flow. Used-up attempts show
                            // word and a refused check shows msg, e.g. status 2 with isBeyond
                            // false shows msg. A null bean or an empty text gives the fixed
                            // message.
                            String word = num == null ? null : (num.isBeyond ? num.word : num.msg);
                            mView.showLoadingToResult(TextUtils.isEmpty(word) ? FAIL_MSG : word);
                        }
                    }
                }));
    }

    /**
     * Sends name and identityCard by POST; its parser defaults status to -1, like the info parser.
     */
    private RxRequest<ZhimaAuthRealResultBean> authRequest(String name, String identity) {
        return new RxRequest<ZhimaAuthRealResultBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/zhima/auth"))
                .setMethod(RxRequest.POST)
                .addParam("name", name)
                .addParam("identityCard", identity)
                .setParser(new AbstractParser<ZhimaAuthRealResultBean>() {
                    @Override
                    public ZhimaAuthRealResultBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        ZhimaAuthRealResultBean bean = new ZhimaAuthRealResultBean();
                        bean.status = json.optInt("status", -1);
                        bean.msg = json.optString("msg");
                        bean.isAuth = json.optBoolean("isAuth");
                        return bean;
                    }
                });
    }

    /**
     * Every request passes through here so that cancelAllRequest can reach it.
     */
    private void add(rx.Subscription subscription) {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(subscription);
    }

    @Override
    public void cancelAllRequest() {
        // Unsubscribes all held requests, so no late answer calls the view.
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }
}
