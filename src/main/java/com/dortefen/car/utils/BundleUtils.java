package com.dortefen.car.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the arguments of a car list tab (BaseCarListFragment reads them) from the key/value pairs
 * of a list protocol.
 */
public class BundleUtils {

    /**
     * The tab bean goes under fragmentDataKey; its key is the protocol's "tab_key" ("allcity" when
     * absent). Missing switches take their defaults (history, publish, search and filter shown,
     * no cache); the city falls back to the saved city dir, then to "bj".
     */
    public static Bundle buildListBundle(HashMap<String, String> map, String fragmentDataKey, String jumpProtocol, Intent intent) {
        MetaBean metaBean = new MetaBean();
        metaBean.setFilterParams(get(map, "filterparams", ""));
        metaBean.setParams(get(map, "params", ""));
        metaBean.setCateFullpath(get(map, "cate_fullpath", ""));

        TabDataBean tabDataBean = new TabDataBean();
        tabDataBean.setTabKey(get(map, "tab_key", "allcity"));
        HashMap<String, String> targetMap = new HashMap<>();
        targetMap.put("add_history", get(map, "add_history", "true"));
        targetMap.put("data_url", get(map, "data_url", ""));
        targetMap.put("item_tpl", get(map, "item_tpl", ""));
        targetMap.put("pagetype", "native_list");
        targetMap.put("recovery", get(map, "recovery", "false"));
        targetMap.put("show_publish_btn", get(map, "show_publish_btn", "true"));
        targetMap.put("show_search_btn", get(map, "show_search_btn", "true"));
        targetMap.put("show_sift", get(map, "show_sift", "true"));
        targetMap.put("show_thumb", get(map, "show_thumb", "true"));
        targetMap.put("title", get(map, "title", ""));
        targetMap.put("use_cache", get(map, "use_cache", "false"));
        targetMap.put("search_title", get(map, "search_title", ""));
        tabDataBean.setTarget(targetMap);
        ArrayList<TabDataBean> tabDataBeans = new ArrayList<>();
        tabDataBeans.add(tabDataBean);
        metaBean.setTabDataBeans(tabDataBeans);

        String localname = map.get("local_name");
        if (TextUtils.isEmpty(localname)) {
            localname = PublicPreferencesUtils.getCityDir();
            if (TextUtils.isEmpty(localname)) {
                localname = "bj";
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(fragmentDataKey, tabDataBean);
        bundle.putString("meta_flag", get(map, "meta_url", ""));
        bundle.putString("listname_flag", get(map, "list_name", ""));
        bundle.putString("catename_flag", get(map, "title", ""));
        bundle.putString("jump_tab_key_flag", tabDataBean.getTabKey());
        bundle.putSerializable("meta_bean_flag", metaBean);
        bundle.putString("cateid_flag", get(map, "cateid", ""));
        bundle.putString("meta_action_flag", jumpProtocol);
        bundle.putString("localname_flag", localname);
        if (intent != null) {
            bundle.putString("map_item_lat", intent.getStringExtra("map_item_lat"));
            bundle.putString("map_item_lon", intent.getStringExtra("map_item_lon"));
        }
        return bundle;
    }

    private static String get(HashMap<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
}
