/*
 * Provides search hot words and search results as Observables that do nothing until subscribed.
 * Hot words are cached in one subdirectory per city under a root in the app data dir. Each entry's
 * key is the city id followed by the category id. Network methods first read the current city
 * inside an Observable subscribed on the io scheduler. They then flatMap into CarSearchApi with
 * it. The subscription request goes straight to RxDataManager's http engine.
 */
package com.dortefen.car.search;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.search.bean.SearchHotBean;
import com.dortefen.car.search.parser.SearchDiscoveryParser;
import com.dortefen.car.search.presenter.ISearchData;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchDataManager implements ISearchData {
    private final String TAG = SearchDataManager.class.getSimpleName();

    /**
     * Root of the hot word cache; each city's entries sit in a subdirectory named by its city id.
     */
    private static final String SEARCH_HOTWORD_CACHE_ROOT_DIR = AppCommonInfo.sDatadir + File.separator + "search_hot_word";
    private Context mContext;

    public SearchDataManager(Context context) {
        mContext = context;
    }

    /**
     * 读取本地缓存的搜索热词数据
     *
     * @param cateId 分类id
     * @return 缓存的搜索热词
     */
    @Override
    public Observable<SearchHotBean> getSearchHotKeysCache(final String cateId) {
        return Observable.create(new Observable.OnSubscribe<SearchHotBean>() {
            @Override
            public void call(Subscriber<? super SearchHotBean> subscriber) {
                String cityId = PublicPreferencesUtils.getCityId();
                File cityDir = new File(SEARCH_HOTWORD_CACHE_ROOT_DIR, cityId);
                SearchHotBean searchHotBean = null;
                if (cityDir.exists() && cityDir.isDirectory()) {
                    LOGGER.d(TAG, "当前城市的搜索热词缓存文件目录存在,cityId:" + cityId);
                    //查找目录下是否存在当前城市的搜索热词数据缓存文件
                    StorageFileConfig config = new StorageFileConfig();
                    config.setParentDirPath(SEARCH_HOTWORD_CACHE_ROOT_DIR + File.separator + cityId);
                    // The ids are joined with no separator, e.g. city "1" and category "29" give
                    // key "129".
                    String key = cityId + cateId;
                    String cacheContent = RxDataManager.getInstance().createFilePersistent(config).getStringSync(key);
                    LOGGER.d(TAG, "本地搜索热词的缓存内容为:" + cacheContent);
                    if (!TextUtils.isEmpty(cacheContent)) {
                        try {
                            searchHotBean = new SearchDiscoveryParser().parse(cacheContent);
                        } catch (JSONException e) {
                            // A parse error is passed to the subscriber through onError.
                            LOGGER.d(TAG, "解析本地搜索热词缓存数据出错" + e.getMessage());
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                } else {
                    // With no directory for the current city, the whole root is deleted,
                    // discarding every other city's cached hot words.
                    LOGGER.d(TAG, "当前城市的搜索热词缓存文件目录不存在，删除热词缓存目录下所有文件,cityId:" + cityId);
                    File rootDir = new File(SEARCH_HOTWORD_CACHE_ROOT_DIR);
                    FileUtil.deleteAllFiles(rootDir);
                }
                // Emits null when no directory exists or the cached content is empty, so
                // subscribers must accept a null bean.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(searchHotBean);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 服务端获取搜索热词的数据
     *
     * @param cate_id 分类id
     * @return 搜索热词集合
     */
    @Override
    public Observable<SearchHotBean> refreshSearchHotKey(final String cate_id, final int request_index) {
        LOGGER.d(TAG, "请求网络，获取搜索热词:" + cate_id);
        // The city id is read on the io scheduler, then used as local_name for the discovery
        // request.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String cityId = PublicPreferencesUtils.getCityId();
                LOGGER.d(TAG, "当前城市id为：" + cityId);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(cityId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<SearchHotBean>>() {
            @Override
            public Observable<SearchHotBean> call(String cityId) {
                return CarSearchApi.rxGetSearchDiscoveryRequest(cate_id, cityId, request_index);
            }
        });
    }

    /**
     * 缓存本地的搜索热词
     *
     * @param searchHotBean 搜索热词数据
     * @param cate_id       分类id
     * @return true表示存储成功，false表示存储失败
     */
    @Override
    public Observable<Boolean> saveSearchHotKeysCache(final SearchHotBean searchHotBean, final String cate_id) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String cityId = PublicPreferencesUtils.getCityId();
                LOGGER.d(TAG, "当前城市id为：" + cityId);
                StorageFileConfig config = new StorageFileConfig();
                config.setParentDirPath(SEARCH_HOTWORD_CACHE_ROOT_DIR + File.separator + cityId);
                String key = cityId + cate_id;
                // searchHotBean must not be null, since toJsonStr is called on it; the emitted
                // boolean is the storage call's own result.
                boolean isSuc = RxDataManager.getInstance().createFilePersistent(config).putStringSync(key, searchHotBean.toJsonStr());
                LOGGER.d(TAG, "缓存搜索热词数据到本地:" + isSuc);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isSuc);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获得搜索请求数据
     *
     * @param key       搜索关键词
     * @param listname  列表名
     * @param cateids   分类id
     * @param logParams 日志参数
     * @return 搜索结果
     */
    @Override
    public Observable<NewSearchResultBean> requestSearchRequest(final String key, final String listname, final String cateids, final HashMap<String,Object> logParams) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The search takes the city directory from ActivityUtils as its localName, not the
                // city id used by the hot word methods.
                String cityDir = ActivityUtils.getSetCityDir(mContext);
                LOGGER.d(TAG, "当前城市为：" + cityDir);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(cityDir);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<NewSearchResultBean>>() {
            @Override
            public Observable<NewSearchResultBean> call(String cityDir) {
                return CarSearchApi.requestSearchAction(cityDir, key, listname, cateids, logParams);
            }
        });
    }

    @Override
    public Observable<SearchSubRequest> requestSearchSubRequest() {
        // The request is built and handed to the engine right away rather than inside an io
        // Observable like the other network methods.
        SearchSubRequest.Request request=SearchSubRequest.Request.buildRequest();
        RxRequest<SearchSubRequest> rxRequest = request.getRequest();
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }
}
