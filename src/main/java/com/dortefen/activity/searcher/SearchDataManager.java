/*
 * Supplies the search screen's data as lazy RxJava Observables: hot words come from a per-city
 * file cache or from the network, and search results and sub-requests come from the network. The
 * hot-word cache is keyed by the current city id plus the category id, and the same directory and
 * key rule is used for both reading and saving. Reading the cache when the current city has no
 * directory deletes the whole cache root, so only the cache of the city in use is kept.
 * Observables built with Observable.create do nothing until they are subscribed.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.AppApi;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.search.data.parser.SearchDiscoveryParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.FileUtil;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchDataManager implements ISearchData {

    private final String TAG = SearchDataManager.class.getSimpleName();
    /**
     * 热词缓存的根目录
     */
    private static final String SEARCH_HOTWORD_CACHE_ROOT_DIR = AppCommonInfo.sDatadir + File.separator + "search_hot_word";
    private Context mContext;

    public SearchDataManager(Context context) {
        this.mContext = context;
    }

    /**
     * 获取搜索页面的热词内容
     */
    @Override
    public Observable<SearchHotBean> getSearchHotKeysCache(final String cateid) {
        // No scheduler is set, so the file read and any deletion run on whichever thread
        // subscribes. Unless parsing fails, one value is emitted, and it is null when there is no
        // directory or no stored text.
        return Observable.create(new Observable.OnSubscribe<SearchHotBean>() {
            @Override
            public void call(Subscriber<? super SearchHotBean> subscriber) {
                SearchHotBean searchHotBean = null;
                String cityId = PublicPreferencesUtils.getCityId();
                //1、读取本地文件的搜索热词

                File dir = new File(SEARCH_HOTWORD_CACHE_ROOT_DIR, cityId);
                // (1) 城市目录存在的时候，读取这个目录下面的缓存的热词数据
                if (dir.exists() && dir.isDirectory()) {
                    LOGGER.d(TAG, "当前城市的搜索热词缓存文件目录存在,cityId:" + cityId);
                    StorageFileConfig fileConfig = new StorageFileConfig();
                    //缓存路径到 {SEARCH_HOTWORD_CACHE_ROOT_DIR}/{cityId}/下面
                    fileConfig.setParentDirPath(SEARCH_HOTWORD_CACHE_ROOT_DIR + File.separator + cityId);

                    // The key is the city id followed by the category id. For example, city "1"
                    // and category "8" read key "18" inside root/1, which is the same key that
                    // saveSearchHotKeysCache writes.
                    String diskStr = RxDataManager.getInstance().createFilePersistent(fileConfig).getStringSync(cityId + cateid);
                    LOGGER.d(TAG, "本地搜索热词的缓存内容为:" + diskStr);

                    if (!TextUtils.isEmpty(diskStr)) {
                        try {
                            searchHotBean = new SearchDiscoveryParser().parse(diskStr);
                        } catch (JSONException e) {
                            LOGGER.d(TAG, "解析本地搜索热词缓存数据出错" + e.getMessage());
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                } else {
                    //(2)当城市的文件目录不存在的时候，清空热词缓存目录下的所有文件
                    // 首先判断一个这个目录是否存在，如果存在，那么说明是切换过城市
                    LOGGER.d(TAG, "当前城市的搜索热词缓存文件目录不存在，删除热词缓存目录下所有文件,cityId:" + cityId);
                    // This branch runs when the current city has no cache. The whole root is
                    // cleared, so moving from city 1 to city 2 deletes root/1 as well.
                    File searchHotwordCacheFileDir = new File(SEARCH_HOTWORD_CACHE_ROOT_DIR);
                    FileUtil.deleteAllFiles(searchHotwordCacheFileDir);
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(searchHotBean);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 网络请求获取热词
     */
    @Override
    public Observable<SearchHotBean> refreshSearchHotKey(final String cateid, final int currentIndex) {
        LOGGER.d(TAG, "请求网络，获取搜索热词:" + cateid);
        // This first stage runs on the io scheduler. It only gathers the city id and the local
        // search history, then hands them to the network request in flatMap.
        return Observable.create(new Observable.OnSubscribe<Pair<String, String>>() {
            @Override
            public void call(Subscriber<? super Pair<String, String>> subscriber) {
                String cityId = PublicPreferencesUtils.getCityId();
                // 私有历史记录
                SearchMainHistoryBean searchMainHistoryBean = PrivatePreferencesUtils.getBean(mContext,
                        "", SearchMainHistoryBean.class);
                List<SearchMainHistoryBean.Histroy> histroyList = null;
                if (searchMainHistoryBean != null && searchMainHistoryBean.histroys != null) {
                    histroyList = searchMainHistoryBean.histroys;
                } else {
                    histroyList = new ArrayList<SearchMainHistoryBean.Histroy>();
                }
                // The search keys are joined with ";" and there is no trailing separator. For
                // example, keys a, b and c give "a;b;c", and an empty history gives "".
                StringBuilder historyStr = new StringBuilder();
                for (int i = 0; i < histroyList.size(); i++) {
                    SearchMainHistoryBean.Histroy history = histroyList.get(i);
                    historyStr.append(history.getSearchKey());
                    if (i != histroyList.size() - 1) {
                        historyStr.append(";");
                    }
                }
                LOGGER.d(TAG, "当前城市id为：" + cityId);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new Pair<String, String>(cityId, historyStr.toString()));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Pair<String, String>, Observable<SearchHotBean>>() {
            @Override
            public Observable<SearchHotBean> call(Pair<String, String> cityPair) {
                // In the pair, first is the city id and second is the joined history. currentIndex
                // is passed through unchanged.
                return AppApi.rxGetSearchDiscoveryRequest(cateid, cityPair.first, currentIndex, cityPair.second);
            }
        });
    }

    /**
     * 保存热词到本地中
     */
    @Override
    public Observable<Boolean> saveSearchHotKeysCache(final SearchHotBean searchHotBean, final String cateid) {
        // Writes to the same per-city directory and key that getSearchHotKeysCache reads. It emits
        // the boolean returned by putStringSync, and it runs on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String cityId = PublicPreferencesUtils.getCityId();
                LOGGER.d(TAG, "当前城市id为：" + cityId);
                StorageFileConfig fileConfig = new StorageFileConfig();
                fileConfig.setParentDirPath(SEARCH_HOTWORD_CACHE_ROOT_DIR + File.separator + cityId);
                // The bean is stored as its JSON string. The reading side turns that string back
                // into a bean with SearchDiscoveryParser.
                boolean result = RxDataManager.getInstance().createFilePersistent(fileConfig).putStringSync(cityId + cateid, searchHotBean.toJsonStr());
                LOGGER.d(TAG, "缓存搜索热词数据到本地:" + result);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 请求搜索的结果
     */
    @Override
    public Observable<NewSearchResultBean> requestSearchRequest(final String key, final String listname, final String cateids, final HashMap<String, Object> params) {
        // Looks up the set city directory on the io scheduler first, then passes it as the city
        // argument of the search request.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String dir = ActivityUtils.getSetCityDir(mContext);
                LOGGER.d(TAG, "当前城市为：" + dir);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(dir);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<NewSearchResultBean>>() {
            @Override
            public Observable<NewSearchResultBean> call(String dir) {
                // The first argument comes from the persisted search-page setting. The caller's
                // params map is passed through as given.
                return AppApi.requestSearchAction(WubaPersistentUtils.getSearchCateNewPage(mContext), dir, key, listname, cateids, params);
            }
        });
    }

    @Override
    public Observable<SearchSubRequest> requestSearchSubRequest() {
        // Builds the sub-request and returns the Observable from the shared HTTP engine, with no
        // extra stages.
        RxRequest<SearchSubRequest> request = SearchSubRequest.Request.buildRequest().getRequest();
        return RxDataManager.getHttpEngine().exec(request);
    }


}
