/*
 * Runs an HTTP request described by JS strings and returns the raw response body through a React
 * callback. request parses headers and params from JSON arrays of key/value objects into an
 * RxRequest, picks GET or POST, then executes it on the shared HTTP engine. Results arrive on the
 * main thread. On failure the callback is invoked with no arguments, so JS sees either one string
 * or nothing.
 */
package com.dortefen.rn.modules.net;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.RxDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WBNetwork extends WubaReactContextBaseJavaModule {

    private static final String METHOD_GET = "GET";

    private static final String KEY = "key";
    private static final String VALUE = "value";

    private static final String METHOD_POST = "POST";

    public WBNetwork(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    //@formatter:off
    /**
     * method: GET，其他值一律按 POST
     *
     * headers:
     * [{
     *     key : name, value : value
     * }, {
     *     key : name, value : value
     * }, ...]
     *
     * params:
     * [{
     *     key : name, value : value
     * }, {
     *     key : name, value : value
     * }, ...]
     */

    //@formatter:on
    @ReactMethod
    public void request(String url, String headers, String method, String params, final Callback callback) {
        RxRequest rxRequest = new RxRequest<>();

        // Malformed JSON stops parsing at the bad entry, but headers already added stay and the
        // request still proceeds. Entries lacking either key or value are skipped, so [{key:"a"}]
        // adds nothing.
        if (!TextUtils.isEmpty(headers)) {
            try {
                JSONArray array = new JSONArray(headers);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject each = array.getJSONObject(i);
                    if (each.has(KEY) && each.has(VALUE)) {
                        rxRequest.addHeader(each.getString(KEY), each.getString(VALUE));
                    }
                }
            } catch (JSONException e) {
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }

        // 0 为 GET，1 为 POST
        rxRequest.setMethod(METHOD_GET.equals(method) ? 0 : 1);

        // The method chosen above compares exactly against "GET", so "get", null or "PUT" all
        // become POST. Params use the same key/value array format and the same partial-failure
        // behaviour as headers.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONArray array = new JSONArray(params);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject each = array.getJSONObject(i);
                    if (each.has(KEY) && each.has(VALUE)) {
                        rxRequest.addParam(each.getString(KEY), each.getString(VALUE));
                    }
                }
            } catch (JSONException e) {
                LOGGER.e("WubaRN", Log.getStackTraceString(e));
            }
        }
        rxRequest.setUrl(url);
        rxRequest.setParser(new RxStringParser());
        // This is added after the JS-supplied headers, so every request asks the server to close
        // the connection once the response is sent.
        rxRequest.addHeader("Connection", "close");
        // The request runs on an io thread and the callback fires on the main thread with the
        // response string. On error a log entry is written and the callback fires with no argument.
        RxDataManager.getHttpEngine().exec(rxRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("WubaRN", Log.getStackTraceString(e));
                        // Invoking with no arguments lets JS tell a failure apart from an empty
                        // response string.
                        callback.invoke();
                    }

                    @Override
                    public void onNext(String s) {
                        // The body goes straight to JS, and because onCompleted does nothing this
                        // is the only success signal.
                        callback.invoke(s);
                    }
                });
    }
}
