package com.dortefen;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.msgcenter.bean.MessageReceiveBean;
import com.dortefen.msgcenter.bean.MessageStickTopBean;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The app's server API, made once at start (AppHelper, WubaInitializer) with the application
 * context that its calls use.
 */
public class AppApi {
    private final Context mContext;

    public AppApi(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Switches the receiving of one kind of message-center message ("1" receive, "0" not).
     */
    public Observable<MessageReceiveBean> setMessageReceiveAble(String type, String receiveFlag) {
        RxRequest<MessageReceiveBean> request = new RxRequest<MessageReceiveBean>()
                .setUrl("https://messcenter.marketplace.example/app/setting/receive")
                .setMethod(RxRequest.POST)
                .addParam("type", type)
                .addParam("receiveflag", receiveFlag)
                .setParser(new AbstractParser<MessageReceiveBean>() {
                    @Override
                    public MessageReceiveBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        MessageReceiveBean bean = new MessageReceiveBean();
                        bean.status = json.optString("status");
                        bean.msg = json.optString("msg");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Switches one kind of message-center message on top of the list ("1" on top, "0" not).
     */
    public Observable<MessageStickTopBean> setMessageStickTopAble(String type, String stickTopFlag) {
        RxRequest<MessageStickTopBean> request = new RxRequest<MessageStickTopBean>()
                .setUrl("https://messcenter.marketplace.example/app/setting/sticktop")
                .setMethod(RxRequest.POST)
                .addParam("type", type)
                .addParam("sticktopflag", stickTopFlag)
                .setParser(new AbstractParser<MessageStickTopBean>() {
                    @Override
                    public MessageStickTopBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        MessageStickTopBean bean = new MessageStickTopBean();
                        bean.status = json.optString("status");
                        bean.msg = json.optString("msg");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    public Context getContext() {
        return mContext;
    }
}
