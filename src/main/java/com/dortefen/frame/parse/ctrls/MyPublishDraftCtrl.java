package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.DraftDBBean;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * publish_draft：我的发布页询问某类目在本机的发布草稿 {cateid, callback}，回调草稿内容（无草稿为空串）。
 */
public class MyPublishDraftCtrl extends ActionCtrl<MyPublishDraftCtrl.PublishDraftBean> {

    private static final String TAG = "MyPublishDraftCtrl";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MyPublishDraftCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(final PublishDraftBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null || webView == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        final WeakReference<WubaWebView> webViewRef = new WeakReference<>(webView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = "";
                try {
                    DraftDBBean draft = DataCore.getInstance().getDraftDAO().getDraftByCateid(bean.cateId);
                    if (draft != null && draft.getData() != null) {
                        data = draft.getData();
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, "read draft of " + bean.cateId, e);
                }
                final String answer = JSONObject.quote(data);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WubaWebView view = webViewRef.get();
                        if (view != null && !view.isRecycled()) {
                            view.directLoadUrl("javascript:" + bean.callback + "(" + answer + ")");
                        }
                    }
                });
            }
        }, TAG).start();
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishDraftParser.class;
    }

    public static class PublishDraftBean extends ActionBean {
        public String cateId;
        public String callback;

        public PublishDraftBean() {
            super("publish_draft");
        }

        @Override
        public String help() {
            return "{\"action\":\"publish_draft\",\"cateid\":\"\",\"callback\":\"\"}";
        }
    }

    public static class PublishDraftParser extends WebActionParser<PublishDraftBean> {
        @Override
        public PublishDraftBean parseWebjson(JSONObject jsonObject) throws Exception {
            PublishDraftBean bean = new PublishDraftBean();
            bean.cateId = jsonObject.optString("cateid");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
