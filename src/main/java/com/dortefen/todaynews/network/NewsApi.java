package com.dortefen.todaynews.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;
import com.dortefen.todaynews.model.NewsAttentionBean;
import com.dortefen.todaynews.model.NewsListBean;
import com.dortefen.todaynews.model.NewsListTabBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The hometown news server: tabs of the user's hometown (or of a given city), a page of a tab's
 * list, the city weather and "care about the city". Requests run on the io scheduler; answers are
 * JSON with code 0 (code 200 for care) and the value under "result".
 */
public class NewsApi {

    private static final Gson GSON = new Gson();

    /** Pull-down: newer items than the list holds. */
    public static final String ACTION_DOWN = "down";

    /** Pull-up: older items after the list's end. */
    public static final String ACTION_UP = "up";

    private static String url(String path) {
        return WubaSettingCommon.HTTP_API_DOMAIN + "api/hometown/news/" + path;
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    private static Observable<String> get(RxRequest<String> request) {
        return RxDataManager.getHttpEngine().exec(request.setParser(new RxStringParser()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The tabs; an empty cityId asks for the user's own hometown.
     */
    public static Observable<NewsListTabBean> requestTabs(String cityId) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("tabs"))
                .addParam("cityid", nvl(cityId));
        return get(request).map(new Func1<String, NewsListTabBean>() {
            @Override
            public NewsListTabBean call(String json) {
                return GSON.fromJson(json, NewsListTabBean.class);
            }
        });
    }

    /**
     * A page of the category's list; dataSize is the number of items the list already shows.
     * An answer whose code is not 0 fails with its message.
     */
    public static Observable<NewsListBean> requestNewsList(String cateName, String cityId, String townId, String action, int dataSize) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("list"))
                .addParam("catename", nvl(cateName))
                .addParam("cityid", nvl(cityId))
                .addParam("townid", nvl(townId))
                .addParam("action", action)
                .addParam("datasize", String.valueOf(dataSize));
        return get(request).map(new Func1<String, NewsListBean>() {
            @Override
            public NewsListBean call(String json) {
                return GSON.fromJson(result(json), NewsListBean.class);
            }
        });
    }

    public static Observable<NewsWeatherItemBean> requestWeather(String cityId) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("weather"))
                .addParam("cityid", nvl(cityId));
        return get(request).map(new Func1<String, NewsWeatherItemBean>() {
            @Override
            public NewsWeatherItemBean call(String json) {
                return GSON.fromJson(result(json), NewsWeatherItemBean.class);
            }
        });
    }

    public static Observable<NewsAttentionBean> attentionCity(String cityId) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("care"))
                .setMethod(RxRequest.POST)
                .addParam("cityid", nvl(cityId));
        return get(request).map(new Func1<String, NewsAttentionBean>() {
            @Override
            public NewsAttentionBean call(String json) {
                return GSON.fromJson(json, NewsAttentionBean.class);
            }
        });
    }

    /** The "result" object of an answer with code 0. */
    private static String result(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code", -1);
            if (code != 0) {
                String msg = object.optString("msg");
                throw new NewsResponseException(TextUtils.isEmpty(msg) ? "code " + code : msg);
            }
            JSONObject result = object.optJSONObject("result");
            return result == null ? "{}" : result.toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("news answer unreadable", e);
        }
    }

    /**
     * The server answered with an error code; its message is the server's text.
     */
    public static class NewsResponseException extends RuntimeException {
        public NewsResponseException(String msg) {
            super(msg);
        }
    }
}
