/*
 * Base class for a home module. Subclasses supply their list rows and may override the empty
 * lifecycle hooks, while all of them share pageAction. A CLICK opens the bundle's pageaction
 * through PageTransferManager. A SHOW fires one request on the io scheduler for each non-empty
 * displayUrl entry; the response body is ignored and errors are only logged.
 */
package com.dortefen.international.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 海外首页的一个模块：给出列表要显示的行，随首页生命周期启停，并处理行里的点击（CLICK：打开 pageaction）
 * 和曝光（SHOW：请求 displayUrl 里的每个统计地址）
 */
public abstract class AbroadBaseCtrl {
    private static final String TAG = "AbroadBaseCtrl";

    /**
     * 本模块在首页列表中的行
     */
    public abstract List getListViewShowData();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }

    public void pageAction(Context context, String type, Bundle bundle) {
        // A null bundle does nothing for either type, and any type other than CLICK or SHOW is
        // ignored.
        if (bundle == null) {
            return;
        }
        if ("CLICK".equals(type)) {
            String action = bundle.getString("pageaction");
            if (!TextUtils.isEmpty(action)) {
                PageTransferManager.jump(context, action);
            }
        } else if ("SHOW".equals(type)) {
            ArrayList<String> urls = bundle.getStringArrayList("displayUrl");
            // A SHOW without a displayUrl list does nothing.
            if (urls == null) {
                return;
            }
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    report(url);
                }
            }
        }
    }

    private static void report(final String url) {
        // The parser ignores the body and marks the result true, so any response that reaches
        // parsing counts as done.
        RxRequest<Boolean> request = new RxRequest<Boolean>().setUrl(url).setParser(new RxStreamParser<Boolean>() {
            @Override
            public void parse(RxRequest request, com.dortefen.commoncode.network.rx.RxResponse response) {
                response.result = true;
            }
        });
        // The subscription is not kept, so nothing can cancel a report once it starts.
        RxDataManager.getHttpEngine().exec(request).subscribeOn(Schedulers.io()).subscribe(new RxWubaSubsriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "display report " + url, e);
            }

            // The result is not used.
            @Override
            public void onNext(Boolean ok) {
            }
        });
    }
}
