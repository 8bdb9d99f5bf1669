package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The filters recently used on list pages, kept up to date with the server: a filter used on a
 * list is registered there (executeFilterSaveRequest); the newest two of the city are asked for
 * their new listings (executeFilterUpdateRequest), which come back as the two pictures shown and
 * an update flag that lights the red dot.
 */
public class FilterRequestController {
    private static final String TAG = "FilterRequestController";
    /** How many recent filters the home history shows. */
    static final int SHOW_COUNT = 2;

    public interface onUpdateListener {
        void update(ArrayList<RecentSiftBean> list);

        void redPointOn();
    }

    private final Context mContext;
    private onUpdateListener mUpdateListener;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public FilterRequestController(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setUpdateListener(onUpdateListener listener) {
        mUpdateListener = listener;
    }

    private static String url(String path) {
        return WubaSettingCommon.HTTP_API_DOMAIN + "api/filter/" + path;
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    /** Registers the filter just used so the server counts its new listings. */
    public void executeFilterSaveRequest(RecentSiftBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getListKey())) {
            return;
        }
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("save"))
                .setMethod(RxRequest.POST)
                .addParam("listkey", nvl(bean.getListKey()))
                .addParam("url", nvl(bean.getUrl()))
                .addParam("params", nvl(bean.getParams()))
                .addParam("filterParams", nvl(bean.getFilterParams()))
                .addParam("cityDir", nvl(bean.getCityDir()))
                .addParam("time", String.valueOf(bean.getUpdateTime()))
                .setParser(new RxStringParser());
        mSubscriptions.add(RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "save filter failed", e);
                    }
                }));
    }

    /**
     * Reads the newest filters of the city, asks the server what is new for each, stores the
     * answers and hands the list to the listener; with redPoint, the listener also hears when a
     * filter has new listings.
     */
    public void executeFilterUpdateRequest(final boolean redPoint) {
        final String cityDir = PublicPreferencesUtils.getCityDir();
        mSubscriptions.add(Observable.fromCallable(new java.util.concurrent.Callable<ArrayList<RecentSiftBean>>() {
            @Override
            public ArrayList<RecentSiftBean> call() {
                return DataCore.getInstance().getSiftDAO().getRecentSiftListByTime(SHOW_COUNT, cityDir);
            }
        }).map(new Func1<ArrayList<RecentSiftBean>, ArrayList<RecentSiftBean>>() {
            @Override
            public ArrayList<RecentSiftBean> call(ArrayList<RecentSiftBean> list) {
                if (list == null) {
                    return new ArrayList<>();
                }
                for (RecentSiftBean bean : list) {
                    refresh(bean);
                }
                return list;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<ArrayList<RecentSiftBean>>() {
                    @Override
                    public void onNext(ArrayList<RecentSiftBean> list) {
                        if (mUpdateListener == null) {
                            return;
                        }
                        mUpdateListener.update(list);
                        if (redPoint) {
                            for (RecentSiftBean bean : list) {
                                if (bean.isUpdate() == 1) {
                                    mUpdateListener.redPointOn();
                                    break;
                                }
                            }
                        }
                    }
                }));
    }

    /** One filter's news from the server, stored with the filter; a failed ask keeps it as is. */
    private void refresh(RecentSiftBean bean) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(url("update"))
                .addParam("listkey", nvl(bean.getListKey()))
                .addParam("url", nvl(bean.getUrl()))
                .addParam("params", nvl(bean.getParams()))
                .addParam("filterParams", nvl(bean.getFilterParams()))
                .addParam("cityDir", nvl(bean.getCityDir()))
                .addParam("time", String.valueOf(bean.getUpdateTime()))
                .setParser(new RxStringParser());
        try {
            String body = RxDataManager.getHttpEngine().exec(request).toBlocking().first();
            JSONObject json = new JSONObject(body);
            if (!"0".equals(json.optString("status"))) {
                return;
            }
            JSONObject result = json.optJSONObject("result");
            if (result == null) {
                return;
            }
            bean.setUpdate(result.optInt("update"));
            bean.setNewFilter(result.optString("newFilter"));
            JSONObject details = result.optJSONObject("details");
            if (details != null) {
                bean.setDetailsJson(details.toString());
            }
            DataCore.getInstance().getSiftDAO().addOrUpdateRecentSift(bean);
        } catch (JSONException e) {
            LOGGER.e(TAG, "filter update unreadable", e);
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "filter update failed", e);
        }
    }

    public void cancelAllTask() {
        mSubscriptions.clear();
    }
}
