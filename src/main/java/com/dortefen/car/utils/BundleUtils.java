package com.dortefen.car.utils;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.tradeline.model.TabDataBean;

import java.util.HashMap;

/**
 * Builds the arguments of a car list tab (BaseCarListFragment reads them) from the key/value pairs
 * of a list protocol.
 */
public class BundleUtils {

    /**
     * The car home's list tab arguments ({@link CarCategoryFragmentActivity#buildListBundle}), the tab
     * bean under fragmentDataKey; its key is the protocol's "tab_key" ("allcity" when absent).
     */
    public static Bundle buildListBundle(HashMap<String, String> map, String fragmentDataKey, String jumpProtocol, Intent intent) {
        Bundle bundle = CarCategoryFragmentActivity.buildListBundle(map, fragmentDataKey, jumpProtocol, intent);
        TabDataBean tabDataBean = (TabDataBean) bundle.getSerializable(fragmentDataKey);
        tabDataBean.setTabKey(map.containsKey("tab_key") ? map.get("tab_key") : "allcity");
        bundle.putString("jump_tab_key_flag", tabDataBean.getTabKey());
        return bundle;
    }
}
