/*
 * Handles the car publish select action, which is parsed by CarSelectParser into a CarSelectBean
 * carrying an optional options url. If the page already sent options, or no url was given, the
 * bean goes straight to a PublishSelectActionCtrl. Otherwise the options are fetched from the url
 * on an IO thread, merged into the bean on the main thread, and then shown. The select controller
 * and the pending fetch are fields; each new action replaces both, and onDestroy releases them.
 */
package com.dortefen.car.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarPublishSelectActionBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.beans.PublishSelectBean;
import com.dortefen.frame.parse.ctrls.PublishSelectActionCtrl;
import com.dortefen.frame.parse.parses.PublishSelectActionParser;
import com.dortefen.rx.utils.RxWubaSubsriber;

import org.json.JSONObject;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * carnewselectdata：车发布页的单选。页面给出选项时同公共选择（selectdata）；只给 url 时先从 url 取
 * {title, paramname, data: [{text, value}]}，再弹出单选，选完回调 callback([{paramname, text, value}])。
 */
public class CarSelectActionCtrl extends RegisteredActionCtrl<PublishSelectActionBean> {

    private static final String TAG = "CarSelectActionCtrl";

    /**
     * Recreated on every action, with the previous one destroyed first, so only the latest select
     * dialog is live.
     */
    private PublishSelectActionCtrl mSelectCtrl;
    /**
     * The pending options fetch, kept so a newer action or onDestroy can cancel it.
     */
    private Subscription mSubscription;

    public CarSelectActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        // Every action name this controller receives is parsed by CarSelectParser.
        return CarSelectParser.class;
    }

    @Override
    public void dealActionInUIThread(final PublishSelectActionBean bean, final WubaWebView webView, final WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        // Uses the fragment's activity when there is one, and falls back to the web view's context
        // otherwise.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        if (mSelectCtrl != null) {
            mSelectCtrl.onDestroy();
        }
        mSelectCtrl = new PublishSelectActionCtrl(context, "car", "");
        // Only a CarSelectBean carries a url; any other bean is treated as having none.
        String url = bean instanceof CarSelectBean ? ((CarSelectBean) bean).url : null;
        // Options already present, or an empty url, skips the fetch. For example data [{text:"A"}]
        // with a url shows A at once, while empty data with url "u" fetches from "u".
        if ((bean.getData() != null && !bean.getData().isEmpty()) || TextUtils.isEmpty(url)) {
            mSelectCtrl.dealActionInUIThread(bean, webView, callBack);
            return;
        }
        // Cancels an earlier fetch, so a late answer cannot overwrite the options of this newer
        // action.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // The request runs on Schedulers.io() and its answer arrives on the main thread, where
        // showing the dialog is allowed.
        mSubscription = CarHttpApi.getPubSelectActBean(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<CarPublishSelectActionBean>() {
                    @Override
                    public void onNext(CarPublishSelectActionBean answer) {
                        // A null answer shows nothing, and the page gets no callback.
                        if (answer == null) {
                            return;
                        }
                        // The answer's title and paramname replace the page's values only when
                        // non-empty.
                        if (!TextUtils.isEmpty(answer.title)) {
                            bean.setTitle(answer.title);
                        }
                        if (!TextUtils.isEmpty(answer.paramname)) {
                            bean.setParamname(answer.paramname);
                        }
                        ArrayList<PublishSelectBean> options = new ArrayList<PublishSelectBean>();
                        for (CarPublishSelectActionBean.Item item : answer.data) {
                            PublishSelectBean option = new PublishSelectBean();
                            option.setText(item.text);
                            option.setValue(item.value);
                            option.setParamname(bean.getParamname());
                            options.add(option);
                        }
                        // The fetched options replace the bean's data wholesale.
                        bean.setData(options);
                        // dealActionInUIThread declares Exception, which cannot be thrown out of
                        // onNext, so it is logged here instead.
                        try {
                            mSelectCtrl.dealActionInUIThread(bean, webView, callBack);
                        } catch (Exception e) {
                            LOGGER.e(TAG, "select", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch only logs; no dialog is shown and no callback is made.
                        LOGGER.e(TAG, "select data of " + bean.getParamname(), e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels any pending fetch and destroys the current select controller; calling this with
        // neither created does nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mSelectCtrl != null) {
            mSelectCtrl.onDestroy();
        }
    }

    /** 公共选择的参数，外加选项数据的 url。 */
    public static class CarSelectBean extends PublishSelectActionBean {
        public String url;
    }

    public static class CarSelectParser extends WebActionParser<PublishSelectActionBean> {
        @Override
        public PublishSelectActionBean parseWebjson(JSONObject json) throws Exception {
            // The shared parser does the common fields, which are copied into the subclass so the
            // url can ride along.
            PublishSelectActionBean read = new PublishSelectActionParser().parseWebjson(json);
            CarSelectBean bean = new CarSelectBean();
            bean.setTitle(read.getTitle());
            bean.setCallback(read.getCallback());
            bean.setParamname(read.getParamname());
            bean.setData(read.getData());
            bean.url = json.optString("url");
            return bean;
        }
    }
}
