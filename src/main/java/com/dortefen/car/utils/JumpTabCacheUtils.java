/*
 * Decides whether the app should switch to a tab automatically, keeping all its state in private
 * preferences. saveRecentCarListTime keeps a sliding window of visit timestamps under
 * "change_tab", sized by "jump_car_times" (default 2). isNeedJumpTab returns true once the window
 * is full and the entry before the newest is recent enough; it can be limited to the cities listed
 * in "jump_car_cities". getJumpTabData turns the stored price, series and brand filter selections
 * into a title string and a JSON parameter object, keeping only the selections made most recently.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.JumpTabBean;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab自动跳转逻辑控制
 */

public class JumpTabCacheUtils {
    /**
     * 保存打开关注列表的记录倒数每次把首位弹出
     *
     * @param context
     */
    public static void saveRecentCarListTime(Context context) {
        // The record is a JSON array of JumpTabBean in insertion order, oldest first.
        String array = PrivatePreferencesUtils.getString(context, "change_tab");
        int jumpTimes = PrivatePreferencesUtils.getInt(context, "jump_car_times", 2);

        if (!TextUtils.isEmpty(array)) {
            List<JumpTabBean> jumpTabBeens = JSON.parseArray(array, JumpTabBean.class);

            if (jumpTabBeens == null) {
                jumpTabBeens = new ArrayList<>(jumpTimes);
            }
            // Oldest entries are dropped until there is room for one more, so with jumpTimes of 1
            // or more the list holds at most jumpTimes entries. With jumpTimes 2, [t1, t2] becomes
            // [t2, now]. If jumpTimes is 0 or negative, everything is dropped and only the new
            // entry remains.
            while (jumpTabBeens.size() >= jumpTimes && !jumpTabBeens.isEmpty()) {
                jumpTabBeens.remove(0);
            }
            jumpTabBeens.add(new JumpTabBean(System.currentTimeMillis()));
            saveSp(jumpTabBeens, context);
        } else {
            List<JumpTabBean> jumpTabBeens = new ArrayList<>(jumpTimes);
            jumpTabBeens.add(new JumpTabBean(System.currentTimeMillis()));
            saveSp(jumpTabBeens, context);
        }
    }

    private static void saveSp(List<JumpTabBean> list, Context context) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(list);
        // The whole list replaces the previous stored value.
        PrivatePreferencesUtils.saveString(context, "change_tab", jsonArray.toJSONString());
    }

    /**
     * 清除关注列表的记录
     *
     * @param context
     */
    public static void clearRecentCarListTime(Context context) {

        PrivatePreferencesUtils.removePreference(context, "change_tab");
    }

    /**
     * 判断是否需要跳入关注列表
     *
     * @param context
     * @return
     */
    public static boolean isNeedJumpTab(Context context) {
        String cityDir = PublicPreferencesUtils.getCityDir();
        // Without a current city the jump is never triggered.
        if (TextUtils.isEmpty(cityDir)) {
            return false;
        }

        String jumpCarCities = PrivatePreferencesUtils.getString(context, "jump_car_cities");
        // When a city list is configured, only the listed cities qualify; when it is absent, every
        // city does.
        if (!TextUtils.isEmpty(jumpCarCities)) {
            List<String> cityIds = JSON.parseArray(jumpCarCities, String.class);
            if (cityIds != null && cityIds.size() > 0) {
                if (cityIds.contains(cityDir)) {
                    int jumpTimes = PrivatePreferencesUtils.getInt(context, "jump_car_times", 2);
                    int jumpDelayTimes = PrivatePreferencesUtils.getInt(context, "jump_car_delay_times", 3);
                    List<JumpTabBean> list = getRecentJumpTabs(context);
                    // Only a full window counts. The entry at jumpTimes - 2 (the older one for the
                    // default of 2) must be younger than jumpTimes times 30 days: for jumpTimes 2
                    // that is 60 days, 5,184,000 seconds.
                    if (list != null && list.size() == jumpTimes) {
                        JumpTabBean first = list.get(jumpTimes - 1);
                        JumpTabBean last = list.get(jumpTimes - 2);
                        long l = (System.currentTimeMillis() - last.getTimeline()) / 1000;
                        long judgeSeconds = jumpTimes * 30 * 3600 * 24;
                        if (l < judgeSeconds) {
                            return true;
                        }
                        // A window that has aged out is cleared here so counting starts over; the
                        // branch without a city list below keeps the old record.
                        clearRecentCarListTime(context);
                    }
                }
            }
        } else {
            int jumpTimes = PrivatePreferencesUtils.getInt(context, "jump_car_times", 2);
            int jumpDelayTimes = PrivatePreferencesUtils.getInt(context, "jump_car_delay_times", 3);
            List<JumpTabBean> list = getRecentJumpTabs(context);
            if (list != null && list.size() == jumpTimes) {
                JumpTabBean first = list.get(jumpTimes - 1);
                JumpTabBean last = list.get(jumpTimes - 2);
                long l = (System.currentTimeMillis() - last.getTimeline()) / 1000;
                long judgeSeconds = jumpTimes * 30 * 3600 * 24;
                if (l < judgeSeconds) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<JumpTabBean> getRecentJumpTabs(Context context) {
        String array = PrivatePreferencesUtils.getString(context, "change_tab");
        List<JumpTabBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(array)) {
            list = JSON.parseArray(array, JumpTabBean.class);
        }
        return list;
    }

    public static String[] getJumpTabData(Context context) {
        String[] strings = {"", ""};
        // Returns {"", ""} unless a filter has been selected and at least one filter record has a
        // non-zero time.
        boolean filterHasSelect = PrivatePreferencesUtils.getBoolean(context, "filter_has_select", false);
        if (!filterHasSelect) {
            return strings;
        }
        StringBuilder title;
        JSONObject params;
        long price = 0;
        long series = 0;
        long brand = 0;
        String priceData = PrivatePreferencesUtils.getString(context, "filter_price");
        String seriesData = PrivatePreferencesUtils.getString(context, "filter_series");
        String brandData = PrivatePreferencesUtils.getString(context, "filter_brand");

        if (TextUtils.isEmpty(priceData) && TextUtils.isEmpty(seriesData) && TextUtils.isEmpty(brandData)) {
            return strings;
        } else {
            title = new StringBuilder();
            params = new JSONObject();
        }
        //获取筛选项的时间  用来判断哪个最新
        List<Map<String, Object>> price1 = (List<Map<String, Object>>) JSON.parse(priceData);
        List<Map<String, Object>> series1 = (List<Map<String, Object>>) JSON.parse(seriesData);
        List<Map<String, Object>> brand1 = (List<Map<String, Object>>) JSON.parse(brandData);
        // Each preference holds a JSON array of maps and only the first element's "time" is used;
        // a missing or empty record counts as time 0.
        if (price1 != null && price1.size() > 0) {
            price = (long) price1.get(0).get("time");
        }
        if (series1 != null && series1.size() > 0) {
            series = (long) series1.get(0).get("time");
        }
        if (brand1 != null && brand1.size() > 0) {
            brand = (long) brand1.get(0).get("time");
        }
        if (series == 0 && price == 0 && brand == 0) {
            return strings;
        }

        // Sorting the three times in descending order only serves to pick the latest as maxTime.
        List<Long> longs = new ArrayList<>();
        longs.add(price);
        longs.add(series);
        longs.add(brand);
        //时间降序排序
        Collections.sort(longs, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });
        long maxTime = (long) longs.get(0);
        Map<String, Object> priceMap = new HashMap<>();
        if (price1 != null && price1.size() > 0) {
            priceMap = price1.get(0);
        }
        Map<String, Object> infoMap = new HashMap<>();
        if (series1 != null && series1.size() > 0) {
            infoMap = series1.get(0);
        }
        Map<String, Object> locationMap = new HashMap<>();
        if (brand1 != null && brand1.size() > 0) {
            locationMap = brand1.get(0);
        }
        // A filter is included when its time is within 200 of the latest; an absent filter has
        // time 0, so it drops out once maxTime reaches 200. Price is judged on its own, while
        // series and brand exclude each other, with series winning. For example, price 1000,
        // series 1150 and brand 1100 include price and series but not brand.
        if (maxTime - price < 200) {
            title.append(getTitle(priceMap, null, null));
            if (price1 != null && price1.size() > 0) {
                params.putAll(getParams(price1.get(0), null, null));
            }
        }
        if (maxTime - series < 200) {
            title.append(getTitle(null, infoMap, null));
            if (series1 != null && series1.size() > 0) {
                params.putAll(getParams(null, series1.get(0), null));
            }
        } else if (maxTime - brand < 200) {
            title.append(getTitle(null, null, locationMap));
            if (brand1 != null && brand1.size() > 0) {
                params.putAll(getParams(null, null, brand1.get(0)));
            }
        }
        // The title can still be empty when the chosen maps lack selectedText, which leaves
        // strings[0] as "".
        if (!TextUtils.isEmpty(title)) {
            strings[0] = title.toString();
        }
        strings[1] = params.toJSONString();
        return strings;
    }

    private static StringBuilder getTitle(Map<String, Object> price1, Map<String, Object> series1, Map<String, Object> brand1) {
        // Builds the label from the price text plus a tab, then the series text; the brand text is
        // used only when no series map is passed.
        StringBuilder stringBuilder = new StringBuilder();
        //价格筛选
        if (price1 != null && price1.containsKey("selectedText")) {
            stringBuilder.append(price1.get("selectedText"));
            stringBuilder.append("\t");
        }
        if (series1 != null) {
            if (series1.containsKey("selectedText")) {
                stringBuilder.append(series1.get("selectedText"));
                return stringBuilder;
            }
        } else {
            if (brand1 != null) {
                if (brand1.containsKey("selectedText")) {
                    stringBuilder.append(brand1.get("selectedText"));
                }
            }
        }
        return stringBuilder;
    }

    private static JSONObject getParams(Map<String, Object> price1, Map<String, Object> series1, Map<String, Object> brand1) {
        JSONObject params = new JSONObject();
        //价格筛选
        if (price1 != null && price1.containsKey("value")) {
            // The price value is sent under the fixed key param5864.
            params.put("param5864", price1.get("value"));
        }
        //车系，品牌筛选
        if (series1 != null) {
            params = addParams(params, series1);
        } else {
            if (brand1 != null) {
                params = addParams(params, brand1);
            }
        }
        return params;
    }

    private static JSONObject addParams(JSONObject params, Map<String, Object> series1) {
        // Keys are copied in order, so later ones overwrite earlier ones: id replaces pk unless it
        // equals the string "-1", and listName replaces filtercate. The passed object is filled in
        // and returned.
        if (series1.containsKey("pk")) {
            params.put("pk", series1.get("pk"));
        }
        if (series1.containsKey("id")) {
            if (!"-1".equals(series1.get("id"))) {
                params.put("pk", series1.get("id"));
            }
        }
        if (series1.containsKey("cmcspid")) {
            params.put("cmcspid", series1.get("cmcspid"));
        }
        if (series1.containsKey("filtercate")) {
            params.put("filtercate", series1.get("filtercate"));
        }
        if (series1.containsKey("listName")) {
            params.put("filtercate", series1.get("listName"));
        }
        if (series1.containsKey("pv")) {
            params.put("pv", series1.get("pv"));
        }
        return params;
    }


}
