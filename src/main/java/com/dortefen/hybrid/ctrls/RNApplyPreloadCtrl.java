/*
 * Handles rn_apply_preload. On an IO thread it asks WubaRNTrigger to update the named bundle, then
 * checks whether WubaRNManager holds bundle info for it. It reports 1 or 0 to the page's callback
 * on the main thread. An update failure is only logged, so the page still learns whether a local
 * bundle is usable.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.RNApplyPreloadBean;
import com.dortefen.hybrid.parsers.RNApplyPreloadParser;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.WubaRNTrigger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * rn_apply_preload：在后台检查并下载bundle的新版本，之后打开的RN页面直接用本地最新的bundle；
 * 结束后回调JS本地是否有可用的bundle（1/0）
 */
public class RNApplyPreloadCtrl extends RegisteredActionCtrl<RNApplyPreloadBean> {

    private static final String TAG = "RNApplyPreloadCtrl";

    public RNApplyPreloadCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final RNApplyPreloadBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a bundle id nothing runs and the page gets no callback.
        if (TextUtils.isEmpty(bean.bundleId)) {
            return;
        }
        // defer runs the update only at subscription time, and subscribeOn then keeps that
        // blocking work off the UI thread.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    WubaRNTrigger.updateBundle(bean.bundleId);
                } catch (Exception e) {
                    LOGGER.e(TAG, "preload bundle " + bean.bundleId, e);
                }
                // Empty bundle info counts as no usable bundle. For example, a failed update that
                // leaves the info empty gives callback(0).
                return Observable.just(!WubaRNManager.getInstance().getBundleInfo(bean.bundleId).isEmpty());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "rn_apply_preload", e);
            }

            @Override
            public void onNext(Boolean available) {
                // The WebView may have been recycled while the update ran, so it is checked before
                // calling back.
                if (!TextUtils.isEmpty(bean.callback) && !webView.isRecycled()) {
                    webView.directLoadUrl("javascript:" + bean.callback + "(" + (available ? 1 : 0) + ")");
                }
            }
        });
    }

    @Override
    public Class getActionParserClass(String action) {
        return RNApplyPreloadParser.class;
    }
}
