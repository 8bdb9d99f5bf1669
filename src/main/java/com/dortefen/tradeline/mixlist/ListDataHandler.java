package com.dortefen.tradeline.mixlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.model.JumpContentBean;
import com.dortefen.tradeline.model.MixListResponse;
import com.dortefen.tradeline.parser.JumpContentParser;
import com.dortefen.tradeline.utils.ListBusinessUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The data of the mixed list: reads the page arguments (ParamsAssembler's bundle), keeps the
 * request parameters with the filter choices, and loads page 1 with its filter bar or a later page
 * from the list's data url (the protocol's url, or the list name under the list host) on a
 * background thread, answering on the main thread. Without a url the list host
 * (HTTP_API_DOMAIN + "list/") serves the list name.
 */
class ListDataHandler {
    private static final String TAG = "MixList";

    private final HashMap<String, String> mParameters = new HashMap<>();
    private final JSONObject mFilterParams = new JSONObject();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private String mDataUrl;
    private String mListName;
    private String mCateId;

    ListDataHandler(Context context) {
    }

    void parseArgument(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        mListName = arguments.getString("listname_flag");
        mCateId = arguments.getString("cateid_flag");
        String protocol = arguments.getString("protocol");
        if (!TextUtils.isEmpty(protocol)) {
            try {
                JumpContentBean content = new JumpContentParser().parse(protocol);
                mDataUrl = content.getWebUrl();
                if (content.getParams() != null) {
                    for (Map.Entry<String, Object> entry : content.getParams().entrySet()) {
                        mParameters.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    }
                }
            } catch (JSONException e) {
                LOGGER.e(TAG, "parse protocol failed", e);
            }
        }
        putIfNotEmpty("key", arguments.getString("key"));
        putIfNotEmpty("localname", arguments.getString("localname_flag"));
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            mParameters.put(key, value);
        }
    }

    /**
     * The request parameters (the protocol's params, key, localname); the filter bar is built with
     * them.
     */
    HashMap<String, String> parameters() {
        return mParameters;
    }

    String getCateId() {
        return mCateId;
    }

    /** The area the filter bar shows as chosen; sent so the answered filter bar keeps it. */
    void updateSelectedArea(String areaText) {
        putFilter("selectedArea", areaText);
    }

    /** Which filter column the last choice was made in (0 area, 1 category). */
    void setSelectColumn(int column) {
        putFilter("selectColumn", String.valueOf(column));
    }

    void updateLocale(String filterLocal) {
        putFilter("filterLocal", filterLocal);
    }

    void updateCate(String filterCate) {
        putFilter("filtercate", filterCate);
    }

    private void putFilter(String key, String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                mFilterParams.remove(key);
            } else {
                mFilterParams.put(key, value);
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "filter param " + key, e);
        }
    }

    /** Page 1 with the filter bar. */
    void listWithFilter(Subscriber<MixListResponse> subscriber) {
        request("getListInfo,getFilterInfo", 1, subscriber);
    }

    void paging(int page, Subscriber<MixListResponse> subscriber) {
        request("getListInfo", page, subscriber);
    }

    private void request(String action, int page, Subscriber<MixListResponse> subscriber) {
        RxRequest<MixListResponse> request = new RxRequest<MixListResponse>()
                .setUrl(TextUtils.isEmpty(mDataUrl)
                        ? ListBusinessUtils.createRequestUrl(WubaSettingCommon.HTTP_API_DOMAIN + "list/", mListName) : mDataUrl)
                .addParamMap(mParameters)
                .addParam("action", action)
                .addParam("page", String.valueOf(page))
                .addParam("filterParams", mFilterParams.toString())
                .addParam("format", "json")
                .addParam("curVer", AppCommonInfo.sVersionCodeStr)
                .addParam("os", "android")
                .setParser(new MixListParser());
        mSubscriptions.add(RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    void unsubscribe() {
        mSubscriptions.clear();
    }
}
