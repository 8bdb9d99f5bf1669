/*
 * The controller holds at most one pending options request and one dialog. A new call cancels the
 * earlier request and closes the earlier dialog, and onDestroy does both. The options either come
 * with the call or, when it has none, are loaded first. In that case the dialog opens only when
 * the load delivers its result.
 */
package com.dortefen.car.hybrid.controller;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.R;
import com.dortefen.car.hybrid.parser.PublishPaiZhaoParser;
import com.dortefen.car.hybrid.parser.PublishSelectedParser;
import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.jobpublish.PublishViewMiddle;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import org.json.JSONException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布页多选（usedcar_publish_mutiselect / publish_mutiSelect）：弹出两级选择列表，
 * 最多选 selectedCount 项，点"确定"把所选项（JSON数组）回调给网页。
 * 页面没给 data.list 而给了 meta_url 时，先从 meta_url 取列表。
 */
public class PublishSelecetdCtrl extends RegisteredActionCtrl<CarPublishNestedBean> {

    private static final String TAG = "PublishSelecetdCtrl";

    private Dialog mDialog;
    private PublishViewMiddle mViewMiddle;
    private Subscription mSubscription;

    public PublishSelecetdCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishSelectedParser.class;
    }

    @Override
    public void dealActionInUIThread(final CarPublishNestedBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        if (bean == null) {
            return;
        }
        // With neither options nor a meta_url, the dialog still opens with whatever the bean
        // holds.
        if ((bean.data == null || bean.data.isEmpty()) && !TextUtils.isEmpty(bean.meta_url)) {
            // Cancels a load still running from an earlier call, so only the latest call's answer
            // can open a dialog.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            RxRequest request = new RxRequest<CarPublishNestedBean>();
            request.setUrl(bean.meta_url);
            // The answer is read with PublishPaiZhaoParser and only its data list is used; title,
            // callback and selectedCount stay those of the page's call.
            request.setParser(new AbstractParser<CarPublishNestedBean>() {
                @Override
                public CarPublishNestedBean parse(String result) throws JSONException {
                    return new PublishPaiZhaoParser().parse(result);
                }
            });
            // Network and parsing run on the io scheduler. The result is delivered on the main
            // thread because showDialog creates and touches views.
            mSubscription = RxDataManager.getHttpEngine().exec(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<CarPublishNestedBean>() {
                        @Override
                        public void onNext(CarPublishNestedBean list) {
                            if (list != null) {
                                // A null result keeps the bean's own empty data, and the dialog
                                // still opens.
                                bean.data = list.data;
                            }
                            showDialog(bean, webView);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only a log entry is written: no dialog opens and the
                            // page's callback is never called.
                            LOGGER.e(TAG, "meta_url load failed", e);
                        }
                    });
            // Returning here leaves the dialog to onNext; falling through would open it before the
            // options arrive.
            return;
        }
        showDialog(bean, webView);
    }

    private void showDialog(final CarPublishNestedBean bean, final WubaWebView webView) {
        Context context = webView.getContext();
        // Closing a dialog that is still showing keeps a single one on screen before mDialog is
        // replaced.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.car_publish_mutiselect_dialog);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The dialog sits at the bottom of the screen at full width, and its height wraps the
            // list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) mDialog.findViewById(R.id.car_publish_mutiselect_title)).setText(bean.title);
        mDialog.findViewById(R.id.car_publish_mutiselect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mViewMiddle = (PublishViewMiddle) mDialog.findViewById(R.id.car_publish_mutiselect_view);
        // Caps how many entries can be picked, taken from the page's selectedCount.
        mViewMiddle.setMaxCount(bean.selectedCount);
        mViewMiddle.setOnSelectListener(new PublishViewMiddle.OnSelectListener() {
            @Override
            public void getValue(String str) {
                // An empty selection is sent as the literal '' so the script stays valid, e.g.
                // cb(''). Otherwise str is inserted as-is, so it must already be a script
                // expression such as a JSON array.
                String result = TextUtils.isEmpty(str) ? "''" : str;
                webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
                mDialog.dismiss();
            }
        });
        mViewMiddle.initData(context, bean, false);
        // Whatever closes the dialog (the close button, a selection, a replacing call or
        // onDestroy), its dismissal ends with cancelAreaCBDTasks on the select view.
        mDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                mViewMiddle.cancelAreaCBDTasks();
            }
        });
        mDialog.show();
    }

    @Override
    public void onDestroy() {
        // Stops a pending options load so its onNext cannot open a dialog for a page that is gone,
        // then closes any open dialog.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
