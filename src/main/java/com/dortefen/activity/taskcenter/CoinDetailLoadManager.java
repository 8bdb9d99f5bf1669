/*
 * Fetches one page of coin records over an Rx HTTP request and hands the parsed bean to a callback
 * on the main thread. The type and page size are fixed for each instance, and only the page number
 * changes from call to call. Each startLoad cancels the request still running, so a newer page
 * request replaces an older one. CoinListParser turns the response body into the bean that onNext
 * passes on.
 */
package com.dortefen.activity.taskcenter;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.TaskCoinListBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one page of the coin records of a kind (1 all, 2 income, 3 spending, 4 expired) from
 * TASK_DOMAIN golddetail: {"totalGoldCoins", "list":[{"name","score","createTime"}]}. The callback
 * gets the page, or null when the load failed.
 */
public class CoinDetailLoadManager {

    private static final String TAG = "CoinDetailLoadManager";

    public interface LoadCallBack {
        void onLoadResult(TaskCoinListBean list);
    }

    private final Context mContext;
    private final LoadCallBack mCallBack;
    private final int mType;
    private final int mPageSize;
    /**
     * Holds the running request so the next startLoad can cancel it. Every call replaces it.
     */
    private Subscription mSubscription;

    public CoinDetailLoadManager(Context context, LoadCallBack callBack, int type, int pageSize) {
        mContext = context;
        mCallBack = callBack;
        mType = type;
        mPageSize = pageSize;
    }

    public void startLoad(int page) {
        // Unsubscribing first stops a slow earlier request from calling back after a newer one.
        // For example, if page 2 is started while page 1 is pending, page 1's result is not
        // delivered.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // All three values go as strings. For example, type 2, page 3 and size 20 send type=2,
        // page=3 and pagesize=20.
        RxRequest<TaskCoinListBean> request = new RxRequest<TaskCoinListBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.TASK_DOMAIN, "golddetail"))
                .addParam("type", String.valueOf(mType))
                .addParam("page", String.valueOf(page))
                .addParam("pagesize", String.valueOf(mPageSize))
                .setParser(new CoinListParser());
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // callback may update views directly.
        mSubscription = RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TaskCoinListBean>() {
                    @Override
                    public void onNext(TaskCoinListBean list) {
                        mCallBack.onLoadResult(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The type is logged so that failures of the different record kinds can be
                        // told apart.
                        LOGGER.e(TAG, "coin records of type " + mType, e);
                        mCallBack.onLoadResult(null);
                    }
                });
    }

    static class CoinListParser extends AbstractParser<TaskCoinListBean> {
        @Override
        public TaskCoinListBean parse(String content) throws JSONException {
            // A body that is not a JSON object throws JSONException out of parse.
            JSONObject json = new JSONObject(content);
            TaskCoinListBean bean = new TaskCoinListBean();
            // Missing fields fall back to defaults: optInt and optLong give 0 and optString gives
            // an empty string.
            bean.setTotalGoldCoins(json.optInt("totalGoldCoins"));
            ArrayList<TaskCoinListBean.Record> records = new ArrayList<>();
            JSONArray list = json.optJSONArray("list");
            // A missing or non-array "list" makes optJSONArray return null, so the loop is skipped
            // and the bean gets an empty list, not null.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Unlike the opt calls, getJSONObject throws when an entry is not an object, so
                // one bad entry fails the whole page.
                JSONObject item = list.getJSONObject(i);
                TaskCoinListBean.Record record = new TaskCoinListBean.Record();
                record.setName(item.optString("name"));
                record.setScore(item.optInt("score"));
                record.setCreateTime(item.optLong("createTime"));
                records.add(record);
            }
            bean.setList(records);
            return bean;
        }
    }
}
