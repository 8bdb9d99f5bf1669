/*
 * Fetches the notification toolbar data and turns it into a NotificationBean. getNotificationData
 * wraps a blocking OkHttp GET in an RxJava Observable, so nothing is sent until it is subscribed,
 * and the request runs on whatever scheduler the subscriber chooses. The response text is handed
 * to parse, and any HTTP failure or JSON error reaches the subscriber as onError.
 */
package com.dortefen.notification.network;

import com.dortefen.notification.Constant;
import com.dortefen.notification.model.NotificationBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * 通知栏工具条接口：{"code":200,"type":1,"version":"..","data":[{"title","icon","action"}]}
 */
public class Api {
    /**
     * One client is shared by every call, so its connection pool is reused across requests.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static Observable<NotificationBean> getNotificationData() {
        return Observable.fromCallable(new Callable<NotificationBean>() {
            @Override
            public NotificationBean call() throws Exception {
                Request request = new Request.Builder().url(Constant.NOTIFICATION_URL).get().build();
                // try-with-resources closes the response, releasing its connection, on both the
                // return path and the throw path.
                try (Response response = sClient.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("notification data http " + response.code());
                    }
                    return parse(response.body().string());
                }
            }
        });
    }

    /**
     * Missing keys read as 0 or as empty text rather than failing; only text that is not a JSON
     * object throws here.
     */
    public static NotificationBean parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        NotificationBean bean = new NotificationBean();
        bean.code = object.optInt("code");
        bean.type = object.optInt("type");
        bean.version = object.optString("version");
        JSONArray data = object.optJSONArray("data");
        if (data != null) {
            bean.notificationItemlist = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries of data that are not objects are skipped, so the list can be shorter
                // than the array.
                if (item == null) {
                    continue;
                }
                NotificationBean.NotificationItemBean itemBean = new NotificationBean.NotificationItemBean();
                itemBean.title = item.optString("title");
                itemBean.icon = item.optString("icon");
                itemBean.action = item.optString("action");
                bean.notificationItemlist.add(itemBean);
            }
        }
        return bean;
    }
}
