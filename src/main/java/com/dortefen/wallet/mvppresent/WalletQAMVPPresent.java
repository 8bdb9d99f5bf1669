/*
 * Loads the wallet question-and-answer list over HTTP as a JSON string, parses it with Gson into
 * WalletQABean and shows it in the view. init must come first: it stores the view and sets the
 * title. Until a view is stored, updateView does nothing.
 */
package com.dortefen.wallet.mvppresent;

import android.os.Bundle;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.model.WalletQABean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wallet.mvpview.IWalletQAMVPView;
import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常见问题页：从钱包接口（HTTP_API_DOMAIN下的wallet/qa，第一版代码未给出路径，此为设定值）取问答列表
 */
public class WalletQAMVPPresent implements IWalletQAMVPPresent {
    private IWalletQAMVPView mView;

    @Override
    public void init(IWalletQAMVPView view) {
        mView = view;
        view.setTitle(R.string.wallet_qa_title);
    }

    @Override
    public void updateView(Bundle bundle) {
        // Held in a final local so the callbacks report to the view that started the load, even if
        // init later replaces mView.
        final IWalletQAMVPView view = mView;
        if (view == null) {
            return;
        }
        view.onLoadStart();
        RxRequest<String> request = new RxRequest<String>().setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "wallet/qa").setParser(new RxStringParser());
        // Runs the request on the io scheduler and delivers results to the main thread, so the
        // view is only touched there.
        RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String text) {
                        WalletQABean bean;
                        // Malformed JSON makes Gson throw a RuntimeException; it is treated like
                        // an empty answer and ends in onLoadError(null).
                        try {
                            bean = new Gson().fromJson(text, WalletQABean.class);
                        } catch (RuntimeException e) {
                            bean = null;
                        }
                        // Only code "0" with a non-null result counts as success; for example
                        // {"code":"1","msg":"busy"} calls onLoadError("busy").
                        if (bean == null || !"0".equals(bean.code) || bean.result == null) {
                            view.onLoadError(bean == null ? null : bean.msg);
                            return;
                        }
                        view.onLoadSuccess();
                        view.setWalletQAList(bean.result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadError(null);
                    }
                });
    }
}
