/*
 * Keeps the user's recent car filter picks (brand, series, price) for the "ershouche", "huochec"
 * and "gongchengc" types in private preferences, each stored as a JSON array string. The static
 * save methods put the new pick first and drop stored entries with the same "value". They then
 * sort newest-first by "time" and cap the array length. A web action reads these arrays on an io
 * thread and passes a combined object to the page's JavaScript callback. getHistoryRankList and
 * processData merge the same history with a network list into native rank rows. The two
 * non-ershouche types are only reported while saveLastVisitType's timestamp is under 30 days old.
 */
package com.dortefen.car.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarFilterBean;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.car.hybrid.parser.CarFilterParser;
import com.dortefen.car.model.DCarNativeHeadBean;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarFilterCtrl extends ActionCtrl<CarFilterBean>  {
    /**
     * Holds the pending preference query so a second action is ignored while it runs and destroy
     * can cancel it.
     */
    private Subscription subscription;

    private static final String LAST_VISIT_TYPE = "last_visit_type";//用户最近一次访问的分类
    private static final String LAST_VISIT_TIME = "last_visit_time";//用户最近一次访问时间
    private static final String FILTER_BRAND = "filter_brand";//用户选择的品牌 二手
    private static final String HUOCHE_FILTER_BRAND = "huoche_filter_brand";//用户点击型号的品牌 货车
    private static final String FILTER_SERIES = "filter_series";//用户点击型号的车系 二手
    private static final String HUOCHE_FILTER_SERIES = "huoche_filter_series";//用户点击型号的车系 货车
    private static final String FILTER_PRICE = "filter_price";//用户点击型号的的价格 二手
    private static final String HUOCHE_FILTER_PRICE = "huoche_filter_price";//用户点击型号的的价格 货车
    private static final String GONGCHENG_FILTER_BRAND = "gongcheng_filter_brand";//用户点击型号的品牌 工程车
    private static final String GONGCHENG_FILTER_SERIES = "gongcheng_filter_series";//用户点击型号的车系 工程车
    private static final String GONGCHENG_FILTER_PRICE = "gongcheng_filter_price";//用户点击型号的的价格 工程车

    /**
     * Kept in seconds (2,592,000) because elapsed time is computed as milliseconds divided by 1000
     * before the comparison.
     */
    private static final long DEFAULT_FILTER_SAVE_TIME = 30 * 24 * 60 * 60;//默认的过期时间 30天
    /**
     * Accepts a JavaScript identifier or dotted path such as app.onFilter; any other callback
     * string is dropped before it reaches a javascript: URL.
     */
    private static final Pattern JS_CALLBACK_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private Context mContext;

    @Override
    public Class getActionParserClass(String s) {
        return CarFilterParser.class;
    }


    public CarFilterCtrl(Context context) {
        mContext = context;
    }

    public CarFilterCtrl() {

    }

    /**
     * Answers the page with all stored filter history. The callback argument looks like
     * {"huochec":{...},"ershouche":{car_brand:[],car_series:[],car_price:[]},"lastType":"huochec"},
     * where the non-ershouche key appears only while fresh.
     */
    @Override
    public void dealActionInUIThread( final CarFilterBean bean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        // A call builds a new query unless an earlier one on this instance is still pending.
        if (subscription == null || subscription.isUnsubscribed()) {
            // subscribeOn(io) keeps the preference reads off the UI thread; observeOn(mainThread)
            // makes sure directLoadUrl runs on the main thread.
            subscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber subscriber) {
                    String priceHis = PrivatePreferencesUtils.getString(mContext, FILTER_PRICE);
                    String brandHis = PrivatePreferencesUtils.getString(mContext, FILTER_BRAND);
                    String seriesHis = PrivatePreferencesUtils.getString(mContext, FILTER_SERIES);
                    String lastVisitType = PrivatePreferencesUtils.getString(mContext, LAST_VISIT_TYPE);
                    JSONObject jsObj = new JSONObject();
                    // The ershouche block always comes from the plain keys and is always added,
                    // whatever lastType ends up being.
                    JSONObject jsonObject2 = getJsonObject(brandHis, seriesHis, priceHis);
                    JSONObject jsonObjectHuoChe = new JSONObject();
                    try {
                        // Only huochec or gongchengc can become lastType, and only while fresh;
                        // empty, ershouche or any other stored value falls back to ershouche.
                        if (!TextUtils.isEmpty(lastVisitType) && ("huochec".equals(lastVisitType) || "gongchengc".equals(lastVisitType))) {
                            long last_time = PrivatePreferencesUtils.getLong(mContext, LAST_VISIT_TIME);
                            //设置默认过期时间 30天
                            long filterSaveTime = DEFAULT_FILTER_SAVE_TIME;
                            // Example: a type switch 10 days ago gives 864,000 seconds, which is
                            // below 2,592,000, so that type's history is added under its own key.
                            long times = (System.currentTimeMillis() - last_time)/1000;
                            if (times < filterSaveTime) {
                                //默认车源类型与搜索的type 一致
                                String price = null;
                                String brand = null;
                                String series = null;
                                if ("huochec".equals(lastVisitType)) {
                                    price = PrivatePreferencesUtils.getString(mContext, HUOCHE_FILTER_PRICE);
                                    brand = PrivatePreferencesUtils.getString(mContext, HUOCHE_FILTER_BRAND);
                                    series = PrivatePreferencesUtils.getString(mContext, HUOCHE_FILTER_SERIES);
                                } else if ("gongchengc".equals(lastVisitType)) {
                                    price = PrivatePreferencesUtils.getString(mContext, GONGCHENG_FILTER_PRICE);
                                    brand = PrivatePreferencesUtils.getString(mContext, GONGCHENG_FILTER_BRAND);
                                    series = PrivatePreferencesUtils.getString(mContext, GONGCHENG_FILTER_SERIES);
                                }
                                jsonObjectHuoChe = getJsonObject(brand, series, price);
                                jsObj.put(lastVisitType, jsonObjectHuoChe);
                            }
                            else{
                                //超出默认过期时间则默认返回二手车的数据
                                lastVisitType = "ershouche";
                            }
                        }
                        else{
                            lastVisitType = "ershouche";
                        }
                        // Written after the branch so the ershouche data is present in both the
                        // fresh and the expired cases.
                        jsObj.put("ershouche", jsonObject2);
                        jsObj.put("lastType", lastVisitType);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Skips emitting when the subscriber was already unsubscribed, for example by
                    // destroy while the reads were running.
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(jsObj.toString());
                        subscriber.onCompleted();
                    }

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // Unsubscribing on completion or error makes isUnsubscribed true, which lets
                    // the next action start a new query.
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    unsubscribe();
                }

                @Override
                public void onNext(String value) {
                    String callback = bean.getCallback();
                    // A null callback, or one that is not a plain dotted identifier, ends delivery
                    // silently with nothing loaded into the page.
                    if (callback == null || !JS_CALLBACK_PATTERN.matcher(callback).matches()) {
                        return;
                    }
                    wubaWebView.directLoadUrl("javascript:" + callback + "(" + value + ");");
                }
            });
        }
    }

   /**
    * Converts three stored array strings into the car_brand, car_series and car_price keys. Null
    * or empty input becomes an empty array. If a string fails to parse, the exception skips that
    * key and every key after it, so the object comes back partly filled.
    */
   private JSONObject getJsonObject(String brand, String series,String price){
       JSONObject jsonObject = new JSONObject();
       try {
           if(!TextUtils.isEmpty(brand)){
               jsonObject.put("car_brand",new JSONArray(brand));
           }
           else{
               jsonObject.put("car_brand",new JSONArray());
           }
           if(!TextUtils.isEmpty(series)){
               jsonObject.put("car_series",new JSONArray(series));
           }
           else{
               jsonObject.put("car_series",new JSONArray());
           }
           if(!TextUtils.isEmpty(price)){
               jsonObject.put("car_price",new JSONArray(price));
           }
           else{
               jsonObject.put("car_price",new JSONArray());
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return jsonObject;
   }


    /**
     * Cancels a pending query so no callback reaches the WebView after the host is gone.
     */
    public void destroy(){
        RxUtils.unsubscribeIfNotNull(subscription);
    }

    /**
     * 二手车 获取品牌列表的数据存储（型号和车系）
     */
    public static void saveFilterBrandData(Context context, FilterItemBean filterItemBean) {
        // A brand (parent) pick updates only the brand list. A series pick also re-saves its
        // parent brand, so that brand moves to the front as well.
        if(filterItemBean == null)return;
        if(filterItemBean.isParent()){//品牌
            saveFilterData(context,FILTER_BRAND, filterItemBean);
        }else{//车系
            saveFilterData(context,FILTER_BRAND, filterItemBean.getParentItemBean());
            saveFilterSeriesData(context,FILTER_SERIES, filterItemBean);
        }
    }
    /**
     * 货车 获取品牌列表的数据存储（型号和车系）
     */
    public static void saveHuoCheFilterBrandData(Context context, FilterItemBean filterItemBean) {
        // Same split as the ershouche version, but written to the huoche brand and series keys.
        if(filterItemBean == null)return;
        if(filterItemBean.isParent()){//品牌
            saveFilterData(context,HUOCHE_FILTER_BRAND, filterItemBean);
        }else{//车系
            saveFilterData(context,HUOCHE_FILTER_BRAND, filterItemBean.getParentItemBean());
            saveFilterSeriesData(context,HUOCHE_FILTER_SERIES, filterItemBean);
        }
    }


    /**
     * 保存价格
     */
    public static void saveFilterPriceData(Context context, String priceCate, FilterItemBean filterItemBean) {
        if(filterItemBean == null)return;
        // Drops the "-1" id. Unlike saveFilterData, an empty or null id is still stored here.
        if(!TextUtils.isEmpty(filterItemBean.getId()) && filterItemBean.getId().equals("-1"))return;
        String data = PrivatePreferencesUtils.getString(context, priceCate);
        if (TextUtils.isEmpty(data)) {
            JSONArray array = new JSONArray();
            array.put(convertJson(filterItemBean));
            PrivatePreferencesUtils.saveString(context, priceCate, array.toString());
        } else {
            try {
                JSONArray array = new JSONArray(data);
                // The new entry goes first with the current time, and stored entries with an equal
                // "value" are left out. Re-picking the same price therefore moves it to the front.
                // This list is capped at 6 entries, not 10.
                List<JSONObject> jsonObjectList = new ArrayList<>();
                JSONObject newObject = convertJson(filterItemBean);
                jsonObjectList.add(newObject);
                for (int i = 0;i < array.length();i++){
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    String value = jsonObject.getString("value");
                    if(!value.equals(newObject.getString("value"))){
                        jsonObjectList.add((JSONObject) array.get(i));
                    }
                }
                //排序后保存
                saveAndSortData(context,jsonObjectList, priceCate,6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以json格式存储二手车品牌
     */
    public static void saveFilterBrandData(Context context,  HashMap<String, String> filterItemBean) {
        if(filterItemBean == null)return;
        // The map's keys become the JSON fields as given; saveFilterData stores nothing unless the
        // map has an "id" key.
        JSONObject jsonObject = new JSONObject(filterItemBean);
        saveFilterData(context, FILTER_BRAND, jsonObject);
    }
    /**
     * 以json格式存储二手车车系，id取pk，listName取filtercate，value取pv
     */
    public static void saveFilterSeriesData(Context context,  HashMap<String, String> filterItemBean) {
        if(filterItemBean == null)return;

        JSONObject jsonObject = new JSONObject(filterItemBean);
        try {
            // Copies pk, filtercate and pv into the id, listName and value fields the history
            // readers expect. If any of the three keys is missing, getString throws and nothing is
            // saved.
            jsonObject.put("id", jsonObject.getString("pk"));
            jsonObject.put("listName", jsonObject.getString("filtercate"));
            jsonObject.put("value", jsonObject.getString("pv"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        saveFilterData(context, FILTER_SERIES, jsonObject);
    }

    /**
     * 存储车系
     */
    public static void saveFilterSeriesData(Context context, String seriesCate, FilterItemBean filterItemBean) {
        // Series entries share saveFilterData's rules and its cap of 10.
        saveFilterData(context,seriesCate, filterItemBean);
    }

    /**
     * 以json的格式存储过滤条件
     */
    private static void saveFilterData(Context context,String cate, JSONObject jsonObject){
        // Used by the HashMap overloads. It stamps "time" onto the caller's own object before
        // storing it.
        if (jsonObject == null) {
            return;
        }
        String id = "";
        try {
            // getString throws when "id" is absent, and the return below then leaves the
            // preference unchanged.
            id = jsonObject.getString("id");
            jsonObject.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Empty and "-1" ids are never stored; in that case the object keeps its new time, but
        // nothing is written.
        if(!TextUtils.isEmpty(id) && !id.equals("-1")) {
            String data = PrivatePreferencesUtils.getString(context, cate);
            if (TextUtils.isEmpty(data)) {
                JSONArray array = new JSONArray();
                array.put(jsonObject);
                PrivatePreferencesUtils.saveString(context, cate, array.toString());
            } else {
                try {
                    JSONArray array = new JSONArray(data);
                    List<JSONObject> jsonObjectList = new ArrayList<>();
                    jsonObjectList.add(jsonObject);
                    // Duplicates are matched on "value" only, so the same value under a different
                    // id still replaces the old entry. The list is capped at 10.
                    for (int i = 0;i < array.length();i++){
                        JSONObject jsonObject2 = (JSONObject) array.get(i);
                        String value = jsonObject2.getString("value");
                        if(!value.equals(jsonObject.getString("value"))){
                            jsonObjectList.add((JSONObject) array.get(i));
                        }
                    }
                    //排序后保存，车系保存10个
                    saveAndSortData(context,jsonObjectList, cate,10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 以json格式保存过滤类别数据
     * @param cate
     * @param filterItemBean
     */
    public static void saveFilterData(Context context, String cate, FilterItemBean filterItemBean) {
        if(filterItemBean == null)return;
        // Both a missing id and the "-1" id are skipped for FilterItemBean picks.
        if(TextUtils.isEmpty(filterItemBean.getId()) || filterItemBean.getId().equals("-1"))return;
        String data = PrivatePreferencesUtils.getString(context, cate);
        if (TextUtils.isEmpty(data)) {
            JSONArray array = new JSONArray();
            array.put(convertJson(filterItemBean));
            PrivatePreferencesUtils.saveString(context, cate, array.toString());
        } else {
            try {
                JSONArray array = new JSONArray(data);
                List<JSONObject> jsonObjectList = new ArrayList<>();
                JSONObject newObject = convertJson(filterItemBean);
                jsonObjectList.add(newObject);
                for (int i = 0;i < array.length();i++){
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    String value = jsonObject.getString("value");
                    if(!value.equals(newObject.getString("value"))){
                        jsonObjectList.add((JSONObject) array.get(i));
                    }
                }
                //排序后保存
                saveAndSortData(context,jsonObjectList, cate,10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 存储和排序
     * @param dataList
     */
    private static void saveAndSortData(Context context, List<JSONObject> dataList, String cate, int maxCount) {
        // Every save path ends here. Readers depend on index 0 being the newest entry.
        if(dataList == null || dataList.size() == 0)return;
        // Sorts by "time" descending. The new entry holds the latest timestamp, so it sorts first
        // even though it was already at the front.
        Collections.sort(dataList,new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    try {
                        return Long.compare(o2.getLong("time"),o1.getLong("time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return -1;
                }
            });
            // Only the element at maxCount is removed. If the stored array already held at most
            // maxCount entries, the list now has at most maxCount + 1, so this brings it back to
            // maxCount.
            if(dataList.size() > maxCount) {
                dataList.remove(maxCount);
            }
                    JSONArray newArray = new JSONArray();
                    for(int i = 0;i< dataList.size();i++){
                        newArray.put(dataList.get(i));
                    }
        LOGGER.w("数据---",newArray.toString());
        // The whole array is rewritten under cate, replacing the previous string.
        PrivatePreferencesUtils.saveString(context, cate, newArray.toString());
    }

    /**
     * Field names here are the keys the readers use: value for dedupe and lookups; selectedText,
     * icon, cmcspid and listName for rank rows. pv and pk are added only when their pair's second
     * element is non-empty.
     */
    private static JSONObject convertJson(FilterItemBean filterItemBean) {
        if (filterItemBean == null) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmcspid",filterItemBean.getCmcspid());
            jsonObject.put("icon", filterItemBean.getListIcon());
            jsonObject.put("id", filterItemBean.getId());
            jsonObject.put("listName", filterItemBean.getFiltercate());
            jsonObject.put("selectedText", filterItemBean.getSelectedText());
            jsonObject.put("text", filterItemBean.getText());
            jsonObject.put("value", filterItemBean.getValue());
            jsonObject.put("time", System.currentTimeMillis());
            if(filterItemBean.getPv() != null && !TextUtils.isEmpty(filterItemBean.getPv().second)) {
                jsonObject.put("pv", filterItemBean.getPv().second);
            }
            if(filterItemBean.getPk() != null && !TextUtils.isEmpty(filterItemBean.getPk().second)) {
                jsonObject.put("pk", filterItemBean.getPk().second);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 存储最近访问类别
     */
    public static void saveLastVisitType(Context context, String type) {
        // Only the three known type strings are stored; any other value, including null, leaves
        // the last visit unchanged.
        if (!("ershouche".equals(type) || "huochec".equals(type) || "gongchengc".equals(type))) {
            return;
        }
        String lastVisitType = PrivatePreferencesUtils.getString(context, LAST_VISIT_TYPE);
        // The time is written only when the type changes, so LAST_VISIT_TIME marks the switch into
        // a type, not the latest visit to it. Repeated visits to one type do not extend its 30
        // days.
        if (!type.equals(lastVisitType)) {
            PrivatePreferencesUtils.saveString(context, LAST_VISIT_TYPE, type);
            PrivatePreferencesUtils.saveLong(context, LAST_VISIT_TIME, System.currentTimeMillis());
        }
    }

    /**
     * 存储最近访问类别
     */
    public static void saveLastVisitTypeWithCateId(Context context, String categoryId) {
        // A category id that matches none of the three checks records nothing.
        if (CarListBusinessUtils.isErShou(categoryId)) {
            saveLastVisitType(context, "ershouche");
        } else if (CarListBusinessUtils.isHuoche(categoryId)) {
            saveLastVisitType(context, "huochec");
        } else if (CarListBusinessUtils.isGongCheng(categoryId)) {
            saveLastVisitType(context, "gongchengc");
        }
    }


    /**
     * type 0 reads price, 1 series and 2 brand. huochec and gongchengc choose their own keys, and
     * any other lastVisitType uses the ershouche keys. Unlike getHistoryRankList, this ignores the
     * 30-day expiry. Any other type leaves value null.
     */
    public static String getHistoryValue(Context context, String lastVisitType, int type) {
        String value = null;
        switch (type) {
            case 0://获取价格
                if ("huochec".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_PRICE);
                }else if ("gongchengc".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_PRICE);
                }
                else {
                    value = PrivatePreferencesUtils.getString(context, FILTER_PRICE);
                }

                break;
            case 1://获取车系
                if ("huochec".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_SERIES);
                }else if ("gongchengc".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_SERIES);
                }
                else {
                    value = PrivatePreferencesUtils.getString(context, FILTER_SERIES);
                }

                break;
            case 2://获取品牌
                if ("huochec".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_BRAND);
                }else if ("gongchengc".equals(lastVisitType)) {
                    value = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_BRAND);
                }
                else {
                    value = PrivatePreferencesUtils.getString(context, FILTER_BRAND);
                }
                break;
        }
        return getHistoryValueFromData(value);
    }

    /**
     * Returns the value of the first, and therefore newest, stored entry, or "" when there is no
     * history or that entry has no value.
     */
    private static String getHistoryValueFromData(String historyInfo) {
        String filterValue = "";
        //取最近一条历史记录的value
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(historyInfo);
        if (jsonArray != null && !jsonArray.isEmpty()) {
            com.alibaba.fastjson.JSONObject filterObj = jsonArray.getJSONObject(0);
            if (filterObj.containsKey("value")) {
                filterValue = filterObj.getString("value");
            }
        }
        return filterValue;
    }

    /**
     * 获取历史保存数据
     */
    public static List<DCarNativeHeadBean.NativeRankBean> getHistoryRankList(Context context, String lastVisitType, int type,
                                                                             List<DCarNativeHeadBean.NativeRankBean> networkList,int maxCount) {
        // Gives the rank rows for one filter kind. For huochec or gongchengc older than 30 days,
        // only the network list is used, cut to maxCount; otherwise the matching history key goes
        // through processData.
        List<DCarNativeHeadBean.NativeRankBean> historyList = new ArrayList<>();
        int size = 0;
        String historyInfo = null;
        if(!TextUtils.isEmpty(lastVisitType) &&("huochec".equals(lastVisitType) || "gongchengc".equals(lastVisitType))){
            Long last_time = PrivatePreferencesUtils.getLong(context, LAST_VISIT_TIME);
            //设置默认过期时间 30天
            long filterSaveTime = DEFAULT_FILTER_SAVE_TIME;
           // Same seconds-based age as in the web action. Here the history is dropped only when
           // the age is strictly greater than 2,592,000.
           long times = (System.currentTimeMillis() - last_time)/1000;
            if (times > filterSaveTime) {
                if (networkList == null || networkList.isEmpty()) return historyList;
                size = networkList.size();
                if (size > maxCount) {
                    size = maxCount;
                    // subList returns a view backed by networkList, not a copy.
                    return networkList.subList(0, size);
                }
                return networkList;
            }
        }
        switch (type) {
            case 0://获取价格
                if ("huochec".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_PRICE);
                }else if ("gongchengc".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_PRICE);
                } else {
                    historyInfo = PrivatePreferencesUtils.getString(context, FILTER_PRICE);
                }

                break;
            case 1://获取车系
                if ("huochec".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_SERIES);
                } else if ("gongchengc".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_SERIES);
                } else {
                    historyInfo = PrivatePreferencesUtils.getString(context, FILTER_SERIES);
                }
                break;
            case 2://获取品牌
                if ("huochec".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, HUOCHE_FILTER_BRAND);
                }else if ("gongchengc".equals(lastVisitType)) {
                    historyInfo = PrivatePreferencesUtils.getString(context, GONGCHENG_FILTER_BRAND);
                } else {
                    historyInfo = PrivatePreferencesUtils.getString(context, FILTER_BRAND);
                }
                break;
        }

        // Other type values leave historyInfo null, and processData then returns the network list
        // alone.
        return processData(historyInfo, networkList,maxCount,type);
    }

    /**
     * Puts up to maxCount history rows first, then fills the remaining slots with network rows
     * whose value is not already shown. For brands (type 2), the final slot is kept for the
     * network list's last item.
     */
    public static List<DCarNativeHeadBean.NativeRankBean> processData(String historyInfo,List<DCarNativeHeadBean.NativeRankBean> networkList,int maxCount,int type){
        if(networkList == null)networkList = new ArrayList<DCarNativeHeadBean.NativeRankBean>();
        int size = 0;
        // A maxCount of zero or below means no limit beyond the network list's own size.
        if(maxCount <= 0){
            maxCount = networkList.size();
        }

        // With no history, the result is the network list, cut to maxCount if it is longer.
        if (TextUtils.isEmpty(historyInfo)) {
            size = networkList.size();
            if (size > maxCount) {
                size = maxCount;
                return networkList.subList(0, size);
            }
            return networkList;
        }

        List<DCarNativeHeadBean.NativeRankBean> historyList = new ArrayList<DCarNativeHeadBean.NativeRankBean>();
        //解析历史筛选数据
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(historyInfo);
        size = jsonArray.size();
        if (size > maxCount) {
            size = maxCount;
        }
        // For brands, one history slot is given up when history alone would fill the list.
        // Example: maxCount 8 and 10 stored brands give 7 history rows, and the final network item
        // makes 8.
        if(2 == type && size == maxCount){
            size--;
        }
        List<String> valueList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            com.alibaba.fastjson.JSONObject filterObj = jsonArray.getJSONObject(i);
            DCarNativeHeadBean.NativeRankBean nativeRankBean = new DCarNativeHeadBean.NativeRankBean();
            if (filterObj.containsKey("icon")) {
                nativeRankBean.icon = filterObj.getString("icon");
            }
            if (filterObj.containsKey("selectedText")) {
                nativeRankBean.title = filterObj.getString("selectedText");
            }
            // Collects the history values so the network fill below can skip rows already shown.
            if(filterObj.containsKey("value")){
                nativeRankBean.value = filterObj.getString("value");
                valueList.add(nativeRankBean.value);
            }
            // Every history row gets the same fixed tab target (cate 29, path 4,29, list
            // ershouche), whatever type key the history came from. Only the filter params differ.
            ChangeTabBean changeTabBean = new ChangeTabBean();
            changeTabBean.setCateId(String.valueOf("29"));
            changeTabBean.setCateFullPath("4,29");
            changeTabBean.setItemTpl("ershouche");
            changeTabBean.setListName("ershouche");
            changeTabBean.setParams("{\"listfrom\":\"daleiye\"}");
            JSONObject jsonObject = new JSONObject();
            try {
                // A price row filters by param5864 set to the stored value. Series and brand rows
                // filter by the stored cmcspid and listName.
                if(type == 0) {
                    jsonObject.put("param5864",filterObj.getString("value"));
                } else if (1 == type || 2 == type) {
                    jsonObject.put("cmcspid",filterObj.getString("cmcspid"));
                    jsonObject.put("filtercate",filterObj.getString("listName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            changeTabBean.setFilterparams(jsonObject.toString());
            //跳转逻辑
            nativeRankBean.action = JSON.toJSONString(changeTabBean);
            historyList.add(nativeRankBean);
        }




        //历史数据不足maxCount时，用网络数据中未重复的项补齐剩余数量
        int count = historyList.size();
        int networkCount = networkList.size();
        // Brand lists reserve their last slot again here. Example: maxCount 8, 3 history brands, 8
        // network items gives needCount 7 - 3 = 4.
        if(2 == type){
            maxCount--;
        }
        int needCount = maxCount - count;

        if(needCount > 0){
            needCount = needCount > networkCount ? networkCount : needCount;
            int begin = 0;
            // For brands, the loop stops before the last network item because that item is
            // appended separately below.
            for(int i = 0; i < (2 == type ? networkCount - 1 : networkCount); i++){
                DCarNativeHeadBean.NativeRankBean info = networkList.get(i);
                String titleName = "";
                if(!TextUtils.isEmpty(info.value)){
                    titleName = info.value;
                } else if(!TextUtils.isEmpty(info.param5864)){
                    titleName = info.param5864;
                }
                // A network row's key is its value, or param5864 when value is empty. Rows whose
                // key matches a history value are skipped, and scanning stops once needCount rows
                // have been added.
                if(!valueList.contains(titleName)){
                    historyList.add(info);
                    begin++;
                }
                if(begin >= needCount){
                    break;
                }
            }
        }
        //品牌类型末尾追加网络列表的最后一项
        if(2 == type && networkCount > 0){
            historyList.add(networkList.get(networkCount - 1));
        }
        return historyList;
    }
}
