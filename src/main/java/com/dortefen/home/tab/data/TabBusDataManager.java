/*
 * Holds the tab configuration map for the current city, loading it from a city-keyed string in the
 * file cache and parsing it with HomeConfigDataParser. The map lives in mDatas, which the loaders
 * replace whole. The synchronous load refuses to run on the main thread. cityChanged reads the
 * cache in the background and parses on the main thread. The registered listener hears of each new
 * map, and its flag tells a city switch apart from a plain update.
 */
package com.dortefen.home.tab.data;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.dortefen.home.TabIconController;
import com.dortefen.homepage.data.biz.HomeConfigDataBiz;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;
import com.dortefen.parsers.HomeConfigDataParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabBusDataManager {
    private UpdateRnConfigListener mRnConfigListener;
    /**
     * Always replaced by a new map, never edited in place here; getDatas hands out this live
     * reference.
     */
    private HashMap<String, TabRNConfigData> mDatas = new HashMap();
    private TabIconController mTabIconCtrl;
    private Context mContext;

    public TabBusDataManager(Context context) {
        mContext = context.getApplicationContext();
        mTabIconCtrl = new TabIconController(mContext);
    }

    public HashMap<String, TabRNConfigData> loadRnDataFromCache(String city) {
        // getStringSync blocks on file I/O, so calls from the main thread fail fast with this
        // exception instead of stalling the UI.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NetworkOnMainThreadException();
        }
        String str = RxDataManager.getInstance().createFilePersistent().getStringSync(getRnCacheKey(city));
        // Overwrites mDatas with whatever the parser returns, so shared state always follows the
        // most recent cache read.
        mDatas = HomeConfigDataParser.parseTabRnJson(str);
        return mDatas;
    }

    public void saveRnDataToCache(String city, String data) {
        // Null or empty payloads are dropped, so an existing cache entry is never overwritten with
        // nothing.
        if (TextUtils.isEmpty(data)) return;
        RxDataManager.getInstance().createFilePersistent().putStringSync(getRnCacheKey(city), data);
    }

    public void dealRnConfigData(HashMap<String, TabRNConfigData> datas) {
        // A null or empty map changes neither mDatas nor the listener, so the previous
        // configuration stays in effect.
        if (datas == null || datas.size() == 0) return;
        mDatas = datas;
        if (mRnConfigListener != null) mRnConfigListener.onRnConfigListener(datas, false);
    }

    public void cityChanged(final Context context) {
        if (context == null) return;
        String currentCity = ActivityUtils.getSetCityDir(context.getApplicationContext());
        // The cache read runs on an io thread and onNext runs on the main thread, so the listener
        // and the config request below start on the UI thread.
        RxDataManager.getInstance().createFilePersistent().getStringAsync(getRnCacheKey(currentCity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String s) {
                        HashMap<String, TabRNConfigData> data = HomeConfigDataParser.parseTabRnJson(s);
                        // The listener is told before mDatas is replaced, so a listener that calls
                        // getDatas here still sees the previous city's map.
                        if (mRnConfigListener != null) mRnConfigListener.onRnConfigListener(data, true);
                        mDatas = data;
                        HomeConfigDataBiz.getInstance(context).getHomeConfigData();
                    }
                });
    }

    private String getRnCacheKey(String city) {
        // For example, city "bj" gives the key "DFData_bj"; load and save must pass the same city
        // string to meet on one entry.
        return String.format("DFData_%s", city);
    }

    public HashMap<String, TabRNConfigData> getDatas() {
        return mDatas;
    }

    public void setRnConfigListener(UpdateRnConfigListener listener) {
        this.mRnConfigListener = listener;
    }

    public TabIconController getTabIconCtrl() {
        // The constructor already creates the controller, so this only rebuilds it if it was
        // cleared.
        if (mTabIconCtrl == null) mTabIconCtrl = new TabIconController(mContext);
        return mTabIconCtrl;
    }

    public interface UpdateRnConfigListener {
        void onRnConfigListener(HashMap<String, TabRNConfigData> datas, boolean isCityChange);
    }
}
