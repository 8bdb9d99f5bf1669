package com.dortefen.car.adapter;

import android.content.Context;
import android.widget.ListView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.adapter.AbsListDataAdapter;

import java.util.HashMap;

/**
 * Finds the list adapter for a car list tab by its item template ("item_tpl" of the tab): the
 * used-car, truck and new-car lists all draw their rows with {@link ListDataAdapter}, which picks
 * the row view by each item's type; an unknown or empty template gets it too.
 */
public class CarFindTempl {

    private static final String TAG = "CarFindTempl";

    private static final CarFindTempl INSTANCE = new CarFindTempl();

    private HashMap<String, Class<? extends AbsListDataAdapter>> mAdapterMap;

    public static CarFindTempl getInstance() {
        return INSTANCE;
    }

    private CarFindTempl() {
    }

    /** The adapter class of each template the car lists name. */
    public HashMap<String, Class<? extends AbsListDataAdapter>> initAdapterMap() {
        HashMap<String, Class<? extends AbsListDataAdapter>> map = new HashMap<>();
        map.put("car", ListDataAdapter.class);
        map.put("ershouche", ListDataAdapter.class);
        map.put("huoche", ListDataAdapter.class);
        map.put("newcar", ListDataAdapter.class);
        mAdapterMap = map;
        return map;
    }

    /** A new adapter for the template's list. */
    public AbsListDataAdapter findPage(Context context, String itemTpl, ListView listView) {
        if (mAdapterMap == null) {
            initAdapterMap();
        }
        Class<? extends AbsListDataAdapter> adapterClass = itemTpl == null ? null : mAdapterMap.get(itemTpl);
        if (adapterClass == null || adapterClass == ListDataAdapter.class) {
            return new ListDataAdapter(context, listView);
        }
        try {
            return adapterClass.getConstructor(Context.class, ListView.class).newInstance(context, listView);
        } catch (Exception e) {
            LOGGER.e(TAG, "adapter of " + itemTpl, e);
            return new ListDataAdapter(context, listView);
        }
    }
}
