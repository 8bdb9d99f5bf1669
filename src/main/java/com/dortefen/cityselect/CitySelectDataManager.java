/*
 * Loads the full domestic and overseas city lists for a city picker, keeps the user's recent
 * cities and towns, and answers text searches over them. initData reads the city DAO and the
 * cached overseas file on a new thread. On the main thread it then either stores a Result and
 * starts getRecentList, or, when fewer than MIN_CITY_SIZE cities came back, hands over to fixCity,
 * which may recopy the database and then runs initData once more. Recent data is cached in fields
 * and pushed to every registered listener. getSearchResult only finds matches once a Result is
 * stored, and destroy drops all cached state, listeners and running subscriptions of the shared
 * instance.
 */
package com.dortefen.cityselect;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityRecentUtils;
import com.dortefen.activity.city.DatabaseChecker;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.Collector;
import com.dortefen.database.client.CityDAO;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.datadbdao.RoomCityDao;
import com.dortefen.international.AbroadDataManager;
import com.dortefen.international.bean.AbroadCityBean;
import com.dortefen.international.bean.AbroadCityDataBean;
import com.dortefen.international.bean.AbroadCountryBean;
import com.dortefen.international.bean.AbroadListBean;
import com.dortefen.model.RecentTownsBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.databean.TownConverter;
import com.dortefen.town.databean.TownNormalItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One shared instance, reached through getInstance; all observer callbacks run on the Android main
 * thread, and that is where the cached fields are written.
 */
public class CitySelectDataManager {

    //查询本地数据库，城市数量小于该值时，强制更新数据库文件
    private static final int MIN_CITY_SIZE = 10;

    /**
     * Recent entries as returned by CityRecentUtils; the code below handles CityBean and
     * TownNormalItem elements, and null means not loaded yet or cleared by destroy.
     */
    private List mRecentList;
    /**
     * Recent towns from the app API; they are never null once a response or an error has been
     * handled.
     */
    private List<TownNormalItem> mRecentTowns;
    /**
     * Listeners get the recent lists on every load; duplicates are not filtered, so a listener
     * added twice is called twice.
     */
    private List<OnRecentResponseListener> mOnRecentResponseListeners = new ArrayList<>();
    /**
     * Stays null until a load returns at least MIN_CITY_SIZE domestic cities; while it is null,
     * getSearchResult answers with an empty list.
     */
    private Result mResult;
    private Subscription subscriptionAll;
    private Subscription subscriptionRecent;
    private Subscription subscriptionFixCity;
    /**
     * Set just before fixCity re-runs initData, which reads and clears it so that only that one
     * retry skips another repair.
     */
    private boolean mRetryAfterFix;

    public static CitySelectDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Starts a fresh load and cancels any load still running from an earlier call.
     */
    public void initData(Context originContext) {
        if (subscriptionAll != null) {
            subscriptionAll.unsubscribe();
        }

        // Only the application context is captured by the pipelines, so the long-lived singleton
        // does not keep the caller's context.
        final Context context = originContext.getApplicationContext();
        // The flag is read and reset here so that it applies to this run alone; a later plain call
        // to initData may repair again.
        final boolean afterFix = mRetryAfterFix;
        mRetryAfterFix = false;
        final CityDAO mCityDao = DataCore.getInstance().getCityDAO();
        // The emitted value is only a trigger: the map ignores it and does all the reading on a
        // new thread.
        subscriptionAll = Observable.just("")
                .map(new Func1<String, Result>() {
                    @Override
                    public Result call(String s) {
                        //获取所有的城市数据
                        List<CityBean> cityBeans = mCityDao.getCityList(true, "", 0);
                        //获取所有海外城市数据
                        AbroadCityDataBean abroadCityDataBean = AbroadDataManager.loadCacheCityJsonFile(context);
                        // Each city is keyed by its dirname, and overseas cities go in after the
                        // domestic ones, so an overseas bean replaces a domestic one with the same
                        // dirname. getRecentList later passes this map to CityRecentUtils.
                        Map<String, Object> map = new HashMap<>();
                        for (CityBean cityBean : cityBeans) {
                            map.put(cityBean.getDirname(), cityBean);
                        }
                        // Only AbroadCityBean rows carry cities; each row has up to three slots
                        // (left, middle, right), and an empty slot is null.
                        for (AbroadListBean abroadListBean : abroadCityDataBean.listBeans) {
                            if (abroadListBean instanceof AbroadCityBean) {
                                AbroadCityBean abroadCityBean = (AbroadCityBean) abroadListBean;
                                CityBean cityBean1 = abroadCityBean.left;
                                CityBean cityBean2 = abroadCityBean.middle;
                                CityBean cityBean3 = abroadCityBean.right;
                                if (cityBean1 != null) {
                                    map.put(cityBean1.dirname, cityBean1);
                                }
                                if (cityBean2 != null) {
                                    map.put(cityBean2.dirname, cityBean2);
                                }
                                if (cityBean3 != null) {
                                    map.put(cityBean3.dirname, cityBean3);
                                }
                            }
                        }
                        Result result = new Result();
                        result.cityBeans = cityBeans;
                        result.abroadCityDataBean = abroadCityDataBean;
                        result.map = map;
                        return result;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Result>() {

                    // Runs on the main thread, where mResult and the recent fields are written.
                    @Override
                    public void onNext(Result result) {
                        // The isEmpty check is covered by size < MIN_CITY_SIZE. A short read
                        // leaves mResult unset and hands over to fixCity, whose onCompleted calls
                        // initData again once. A short read on that retry does not repair again.
                        if (result.cityBeans.isEmpty() || result.cityBeans.size() < MIN_CITY_SIZE) {
                            // Logs the short count once per initData run, before any repair is
                            // tried.
                            Collector.write("[city]",CitySelectDataManager.class,"dbsizeerror " + result.cityBeans.size());
                            ActionLogUtils.writeActionLog("cityhot","dbsizeerror","-",result.cityBeans.size() + "");
                            if (!afterFix) {
                                fixCity(context);
                            }
                        } else {
                            // A short read never reaches this line, so mResult keeps its earlier
                            // value or stays null.
                            mResult = result;
                            getRecentList(context, result.map);
                            // Releases the load subscription once the data is stored; the just()
                            // source emits only this single value.
                            subscriptionAll.unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds the recent city and town lists, caches them and notifies every listener; it runs only
     * after a successful initData, using that run's dirname map.
     */
    private void getRecentList(final Context context, final Map<String, Object> map) {
        if (subscriptionRecent != null) {
            subscriptionRecent.unsubscribe();
        }
        // subscribeOn(io) puts the map step, and with it the CityRecentUtils lookup, off the main
        // thread.
        subscriptionRecent = AppHelper.getAppApi().getRecentTowns()
                .map(new Func1<RecentTownsBean, Pair<List, List<TownNormalItem>>>() {
                    @Override
                    public Pair<List, List<TownNormalItem>> call(RecentTownsBean recentTownsBean) {
                        // The recent list is resolved against the dirname map from initData, so it
                        // reflects the cities loaded in that run.
                        List recentList = CityRecentUtils.getAllRecentCityList(context, map);
                        List<TownNormalItem> recentTowns = new ArrayList<>();
                        // A null response or a null town list gives an empty recentTowns rather
                        // than null.
                        if (recentTownsBean != null
                                && recentTownsBean.getRecentTowns() != null) {
                            recentTowns.addAll(recentTownsBean.getRecentTowns());
                        }
                        return new Pair<List, List<TownNormalItem>>(recentList, recentTowns);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Pair<List, List<TownNormalItem>>>() {
                    @Override
                    public void onNext(Pair<List, List<TownNormalItem>> listListPair) {

                        // The log array has one slot per recent entry plus a last slot holding the
                        // count. Example: a CityBean with dirname "a" followed by a TownNormalItem
                        // gives ["a", null, "2"], because a non-city entry leaves its slot null.
                        int size = listListPair.first.size();
                        String[] arr = new String[size + 1];
                        for (int i = 0; i < size; i++) {
                            boolean isCity = listListPair.first.get(i) instanceof CityBean;
                            if (isCity) {
                                CityBean cityBean = (CityBean) listListPair.first.get(i);
                                arr[i] = cityBean.getDirname();
                            }
                            // Each overseas city and each town in the list writes its own show
                            // log, so three overseas entries log three times.
                            if (isCity && ((CityBean) listListPair.first.get(i)).isAbroad) {
                                ActionLogUtils.writeActionLog(context, "historyoverseas", "show", "-");
                            }
                            if (listListPair.first.get(i) instanceof TownNormalItem) {
                                ActionLogUtils.writeActionLog(context, "historycountry", "show", "-");
                            }
                        }
                        arr[size] = size + "";

                        ActionLogUtils.writeActionLog(context, "changecity", "commonshow", "-", arr);

                        // The fields are written before listeners run, so a listener added later
                        // through addOnRecentResponseListener gets these same lists at once.
                        mRecentList = listListPair.first;
                        mRecentTowns = listListPair.second;

                        for (OnRecentResponseListener listener : mOnRecentResponseListeners) {
                            listener.onRecentResponse(mRecentList, mRecentTowns);
                        }
                        subscriptionRecent.unsubscribe();
                    }

                    // On failure, listeners still get a callback with two empty lists, so none is
                    // left without an answer; the empty lists are cached like real data.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRecentList = new ArrayList<>();
                        mRecentTowns = new ArrayList<>();

                        for (OnRecentResponseListener listener : mOnRecentResponseListeners) {
                            listener.onRecentResponse(mRecentList, mRecentTowns);
                        }
                        subscriptionRecent.unsubscribe();
                    }
                });
    }

    /**
     * Returns the query together with its matches, so the caller can tell which query a late
     * result belongs to. No scheduler is set, so the matching, town database query included, runs
     * on the thread that subscribes.
     */
    public Observable<Pair<String, List<SearchResult>>> getSearchResult(final String text) {
        //没有获取到所有的城市列表数据
        if (mResult == null) {
            return Observable.just(new Pair<String, List<SearchResult>>(text, new ArrayList<SearchResult>()));
        }
        return Observable.just(text)
                .map(new Func1<String, Pair<String, List<SearchResult>>>() {
                    @Override
                    public Pair<String, List<SearchResult>> call(String s) {
                        // Hits are keyed by name, country and category, and the first hit for a
                        // key wins, so a city matched by both name and pinyin appears once.
                        Map<String, SearchResult> searchResultMap = new HashMap<>();

                        // 搜索匹配的城市
                        for (CityBean cityBean : mResult.cityBeans) {
                            matchCity(cityBean, s, searchResultMap);

                        }

                        // 搜索匹配的乡镇
                        matchTown(s, searchResultMap);

                        // 搜索匹配的海外城市
                        AbroadCountryBean currentCountryBean = null;
                        // The overseas list is flat: a country row comes before its city rows, so
                        // currentCountryBean tracks the latest country seen, and cities before any
                        // country row get null.
                        for (AbroadListBean bean : mResult.abroadCityDataBean.listBeans) {
                            if (bean instanceof AbroadCountryBean) {
                                currentCountryBean = (AbroadCountryBean) bean;
                            }
                            if (bean instanceof AbroadCityBean) {
                                AbroadCityBean abroadCityBean = (AbroadCityBean) bean;
                                if (abroadCityBean.left != null) {
                                    matchAbroad(abroadCityBean.left, currentCountryBean, s, searchResultMap);
                                }
                                if (abroadCityBean.middle != null) {
                                    matchAbroad(abroadCityBean.middle, currentCountryBean, s, searchResultMap);
                                }
                                if (abroadCityBean.right != null) {
                                    matchAbroad(abroadCityBean.right, currentCountryBean, s, searchResultMap);
                                }
                            }
                        }

                        List<SearchResult> searchResultList = new ArrayList<>();
                        searchResultList.addAll(searchResultMap.values());
                        // Sorts by descending priority: 城市 is 3, 海外 2, 乡镇 1, anything else 0.
                        // Collections.sort is stable, so ties keep the HashMap's iteration order,
                        // which is not defined.
                        Collections.sort(searchResultList, new Comparator<SearchResult>() {
                            @Override
                            public int compare(SearchResult o1, SearchResult o2) {
                                return getCategoryPriority(o2) - getCategoryPriority(o1);
                            }
                        });
                        return new Pair<String, List<SearchResult>>(text, searchResultList);
                    }

                    // Categories are compared by exact string, so any other category string gets 0
                    // and sorts last.
                    private int getCategoryPriority(SearchResult searchResult) {
                        //城市提升到优先级最高
                        if ("城市".equals(searchResult.category)) {
                            return 3;
                        }

                        if ("海外".equals(searchResult.category)) {
                            return 2;
                        }

                        if ("乡镇".equals(searchResult.category)) {
                            return 1;
                        }

                        return 0;
                    }
                });
    }

    /**
     * A listener added late is called at once if both recent lists are cached, and again on every
     * later load.
     */
    public void addOnRecentResponseListener(OnRecentResponseListener listener) {
        mOnRecentResponseListeners.add(listener);

        if (mRecentList != null
                && mRecentTowns != null) {
            listener.onRecentResponse(mRecentList, mRecentTowns);
        }
    }

    /**
     * The singleton itself survives, so initData must run again before searches or recent data
     * work; listeners registered earlier are gone and must be added again.
     */
    public void destroy() {
        mResult = null;
        mRecentList = null;
        mRecentTowns = null;
        mOnRecentResponseListeners.clear();

        if (subscriptionAll != null) {
            subscriptionAll.unsubscribe();
        }
        if (subscriptionRecent != null) {
            subscriptionRecent.unsubscribe();
        }
        if (subscriptionFixCity != null) {
            subscriptionFixCity.unsubscribe();
        }
    }

    /**
     * A city matches when the text is a substring of its name, dirname or pinyin; its country line
     * is the fixed string 中国.
     */
    private void matchCity(CityBean cityBean, String text, Map<String, SearchResult> map) {
        if (match(cityBean.name, text)
                || match(cityBean.dirname, text)
                || match(cityBean.pinyin, text)) {
            SearchResult searchResult = new SearchResult(cityBean.name, "中国", "城市", cityBean);
            String key = searchResult.name + " " + searchResult.country + " " + searchResult.category;
            if (!map.containsKey(key)) {
                map.put(key, searchResult);
            }
        }
    }

    private void matchTown(String text, Map<String, SearchResult> map) {
        // Towns are first filtered by the DAO query and then checked again below; a null list
        // means no town hits.
        List<TownBean> townList = DataCore.getInstance().getTownDAO().getTownByNameOrDirname(text);
        if (townList == null) return;

        for (TownBean townBean : townList) {
            TownNormalItem town = TownConverter.newTown(townBean.name,
                    townBean.id,
                    townBean.provinceid,
                    townBean.cityid,
                    townBean.countyid,
                    townBean.othername,
                    townBean.pinyin,
                    townBean.dirname,
                    null);

            // A null or non-town conversion skips that row, as does a failed name/dirname match.
            if (town == null
                    || !TownConverter.isTown(town)) continue;

            boolean isTown = match(townBean.name, text) || match(townBean.dirname, text);
            if (!isTown) continue;

            // The display name uses othername when it is non-empty, otherwise the plain name.
            String name = TextUtils.isEmpty(townBean.othername) ? townBean.name : townBean.othername;
            // Builds the place line from county, city and province, each followed by a space and
            // skipped when null, and ends it with 中国. Example: county X, no city name and province
            // Y give "X Y 中国".
            String country = "";
            if (townBean.countyname != null) {
                country += townBean.countyname + " ";
            }
            if (townBean.cityname != null) {
                country += townBean.cityname + " ";
            }
            if (townBean.provincename != null) {
                country += townBean.provincename + " ";
            }
            country += "中国";
            SearchResult searchResult = new SearchResult(name, country, "乡镇", town);
            String key = searchResult.name + " " + searchResult.country + " " + searchResult.category;
            if (!map.containsKey(key)) {
                map.put(key, searchResult);
            }
        }
    }

    /**
     * An overseas city matches on its name or on a cleaned dirname; its category is 海外, and its
     * country line is the country row's country and countryCN joined by a space.
     */
    private void matchAbroad(CityBean cityBean, AbroadCountryBean abroadCountryBean, String text, Map<String, SearchResult> map) {
        String str = cityBean.dirname;
        // A dirname starting with gl loses its first gl and then every digit before matching.
        // Example: "gl12ab3" becomes "12ab3" and then "ab".
        if (str.startsWith("gl")) {
            str = str.replaceFirst("gl", "");
            Pattern pattern = Pattern.compile("[\\d]");
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
        }

        if (match(cityBean.name, text)
                || match(str, text)) {
            String country = "";
            // A null country row or null fields give empty strings, so the country line can be a
            // single space.
            country += abroadCountryBean != null && abroadCountryBean.country != null ? abroadCountryBean.country : "";
            country += " ";
            country += abroadCountryBean != null && abroadCountryBean.countryCN != null ? abroadCountryBean.countryCN : "";

            SearchResult searchResult = new SearchResult(cityBean.name, country, "海外", cityBean);
            String key = searchResult.name + " " + searchResult.country + " " + searchResult.category;
            if (!map.containsKey(key)) {
                map.put(key, searchResult);
            }
        }
    }

    /**
     * Plain case-sensitive substring test: a null key never matches, and empty text matches every
     * non-null key, so an empty query lists every city that has a non-null name, dirname or
     * pinyin.
     */
    private boolean match(String key, String text) {
        return key != null && key.contains(text);
    }

    /**
     * 数据库检测修复代码
     * 重新拷贝数据库文件
     */
    private void fixCity(final Context context) {
        // With no DAO available the method only logs and schedules no retry, so mResult stays null
        // and searches return empty until initData is called again.
        final RoomCityDao cityDao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        if (cityDao != null) {
            if (subscriptionFixCity != null) {
                subscriptionFixCity.unsubscribe();
            }
            // Emits true only when the count is at most MIN_CITY_SIZE, which includes the -1 left
            // by a failed read; a healthy count emits nothing and only completes.
            subscriptionFixCity = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    int count = -1;
                    try {
                        count = cityDao.getCountCity();
                    } catch (Exception e) {
                        //读取数据库报错，盲拷
                        Collector.write("[city]", CitySelectDataManager.class, "cityDao.getCountCity() error dbstate:" + logDBState(context, e.toString()).toString());
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "error", "-", logDBState(context, e.toString()));
                    }
                    // The test is strict, so a count of exactly MIN_CITY_SIZE still leads to a
                    // copy.
                    if (count > MIN_CITY_SIZE) {
                        //数据库正常，无需拷贝，重试一次
                        Collector.write("[city]", CitySelectDataManager.class, "noneedfixshouldtryagain dbstate:" + logDBState(context, "") + "");
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "noneedfixshouldtryagain", "-", logDBState(context, ""));
                    } else {
                        //重新拷贝数据库后重试
                        Collector.write("[city]", CitySelectDataManager.class, "shouldfix dbstate:" + logDBState(context, "") + "");
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "shouldfix", "-", logDBState(context, ""));
                        subscriber.onNext(true);
                    }
                    subscriber.onCompleted();
                }
            })
            .doOnNext(new Action1<Boolean>() {
                @Override
                public void call(Boolean b) {
                    // Both doOnNext steps run only for an emitted value, so a healthy database
                    // skips the copy and the recount; the old connection is closed only after the
                    // copy has finished.
                    if (b) {
                        CityAreaDBManager.getInstance().forceCopyDBSync();
                        CityAreaDBManager.getInstance().closeDB();//关闭原数据库链接
                    }
                }
            })
            .doOnNext(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    int count = -1;
                    try {
                        // The recount is only logged, as fixsuccess or fixerror; either way the
                        // chain completes and initData is retried.
                        count = cityDao.getCountCity(); //重新读取数据库
                    } catch (Exception e) {
                        Collector.write("[city]", CitySelectDataManager.class, "cityDao.getCountCity() againerror dbstate:" + logDBState(context, "") + "");
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "againerror", "-", logDBState(context, e.toString()));
                    }
                    if (count > MIN_CITY_SIZE) {
                        Collector.write("[city]", CitySelectDataManager.class, "fixsuccess dbstate:" + logDBState(context, "") + "");
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "fixsuccess", "-", logDBState(context, ""));
                    } else {
                        Collector.write("[city]", CitySelectDataManager.class, "fixerror dbstate:" + logDBState(context, "") + "");
                        ActionLogUtils.writeActionLogWithMap(context,"cityhot", "fixerror", "-", logDBState(context, ""));
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    // onCompleted fires whether or not a copy happened, and the flag makes the
                    // retried initData skip another repair. An exception from the copy or the
                    // logging ends in onError instead, which does nothing, so no retry follows.
                    mRetryAfterFix = true;
                    initData(context);
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            });
        } else {
            Collector.write("[city]", CitySelectDataManager.class, "dbnotready copystate:" + CityAreaDBManager.getInstance().getDBState()); //数据库未初始化
            ActionLogUtils.writeActionLog("cityhot","dbnotready","-",CityAreaDBManager.getInstance().getDBState() + "");
        }
    }

    /**
     * Collects diagnostics for the logs: file size, copy state, free memory, the error text and
     * the current row count, where -1 means there is no DAO or the query failed. Each call runs
     * its own count query.
     */
    private HashMap<String, Object> logDBState(Context context, String error) {
        HashMap<String, Object> ap = new HashMap<>();
        ap.put("size", DatabaseChecker.dbFileLength(context) + "");
        ap.put("dbcopystate", CityAreaDBManager.getInstance().getDBState() + "");
        ap.put("memmory", getUnUsedMemory(context));
        ap.put("error", error);
        int count = -1;
        RoomCityDao cityDao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        try {
            count = cityDao == null ? -1 : cityDao.getCountCity();
        } catch (Exception e) {
            count = -1;
        }
        ap.put("citycount", count);
        return ap;
    }

    //获取可用内存大小
    private long getUnUsedMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // availMem is in bytes, so this returns kibibytes; for example, 2,097,152 bytes gives
        // 2048.
        return outInfo.availMem / 1024;
    }

    /**
     * Output of one successful load; the map values are CityBean objects keyed by dirname.
     */
    private class Result {
        List<CityBean> cityBeans;
        AbroadCityDataBean abroadCityDataBean;
        Map<String, Object> map;
    }

    /**
     * One search hit: data holds the CityBean for 城市 and 海外 hits and the TownNormalItem for 乡镇
     * hits.
     */
    public static class SearchResult {
        public String name;
        public String country;
        public String category;
        public Object data;

        public SearchResult(String name, String country, String category, Object data) {
            this.name = name;
            this.country = country;
            this.category = category;
            this.data = data;
        }
    }

    /**
     * Called from getRecentList's callbacks on the main thread, or directly on the caller's thread
     * by addOnRecentResponseListener.
     */
    public interface OnRecentResponseListener {
        void onRecentResponse(List recentList, List<TownNormalItem> recentTowns);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this class.
     */
    private static final class Holder {
        private static final CitySelectDataManager INSTANCE = new CitySelectDataManager();
    }
}
