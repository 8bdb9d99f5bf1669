package com.dortefen.tradeline.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.dortefen.commons.AppEnv;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.service.SaveRecentFootService;
import com.dortefen.tradeline.adapter.AbsListDataAdapter;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.TabDataBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Page rules of the native list pages: the tab's switches (cache, filter bar, recovery), the list
 * request params, the cache key, the footprints and the recent filters.
 */
public class PageUtils {

    /** A cached list older than this is refreshed in the background. */
    private static final long REFRESH_INTERVAL = 20 * 1000;

    private final Activity mActivity;

    public PageUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * The key the meta and list caches keep a list under: its url, name and filter.
     */
    public String getMetaKey(String url, String listName, String filterParams) {
        return url + "_" + listName + "_" + (filterParams == null ? "" : filterParams);
    }

    /**
     * Puts the list's own params, filter and city into the request params.
     */
    public void initParams(HashMap<String, String> params, String dataParams, String filterParams,
                           TabDataBean tabDataBean, String localName) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(dataParams)) {
            params.put("params", dataParams);
        }
        if (!TextUtils.isEmpty(filterParams)) {
            params.put("filterParams", filterParams);
        }
        if (!TextUtils.isEmpty(localName)) {
            params.put("localname", localName);
        }
        String pagetype = target(tabDataBean, "pagetype");
        if (!TextUtils.isEmpty(pagetype)) {
            params.put("pagetype", pagetype);
        }
    }

    public boolean getUseCache(TabDataBean tabDataBean) {
        return "true".equals(target(tabDataBean, "use_cache"));
    }

    public boolean getShowSift(TabDataBean tabDataBean) {
        return !"false".equals(target(tabDataBean, "show_sift"));
    }

    public boolean getRecovery(TabDataBean tabDataBean) {
        return "true".equals(target(tabDataBean, "recovery"));
    }

    /**
     * Whether the list asks for the user's position right away (nearby lists).
     */
    public boolean getRtLocation(TabDataBean tabDataBean) {
        return "true".equals(target(tabDataBean, "rt_location"));
    }

    private static String target(TabDataBean tabDataBean, String key) {
        if (tabDataBean == null || tabDataBean.getTarget() == null) {
            return null;
        }
        return tabDataBean.getTarget().get(key);
    }

    /**
     * Whether a list cached at visitTime is old enough to refresh at now.
     */
    public boolean is20Seconds(long visitTime, long now) {
        return Math.abs(now - visitTime) >= REFRESH_INTERVAL;
    }

    /**
     * Shows a list page: replaces (refresh) or extends the adapter's rows with the page's rows.
     */
    public void refreshListData(ListView listView, AbsListDataAdapter adapter, ListDataBean data, boolean refresh) {
        if (adapter == null || data == null) {
            return;
        }
        if (refresh) {
            adapter.deleteData();
        }
        adapter.addData(data);
        if (refresh && listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Opens a web page of the list (e.g. its publish page) with its title.
     */
    public void jumpPage(String title, String pagetype, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("title", title);
            content.put("pagetype", pagetype);
            content.put("url", url);
        } catch (JSONException e) {
            return;
        }
        TransferBean bean = new TransferBean("pagetrans", "core", content.toString());
        PageTransferManager.jump(mActivity, bean);
    }

    /**
     * Records the list the user opened in the footprints.
     */
    public void saveFoot(String title, String listName, String jumpProtocol) {
        saveFoot(mActivity, title, listName, jumpProtocol, null);
    }

    /**
     * Records, when the user opens an info, the list it came from in the footprints.
     */
    public static void saveDetailFoot(String cateName, String metaAction, String listName, String fullPath) {
        saveFoot(AppEnv.mAppContext, cateName, listName, metaAction, fullPath);
    }

    private static void saveFoot(android.content.Context context, String title, String listName, String action, String fullPath) {
        if (context == null || TextUtils.isEmpty(listName) || TextUtils.isEmpty(action)) {
            return;
        }
        RecentFootBean bean = new RecentFootBean();
        bean.setListKey(listName);
        bean.setListName(title);
        bean.setCateId(fullPath);
        bean.setAction(action);
        bean.setUpdateTime(System.currentTimeMillis());
        SaveRecentFootService.saveRecentFoot(context, bean);
    }

    /**
     * A recent filter to save: its title, the list params and filter, the list url, category and
     * the list's jump.
     */
    public RecentSiftBean generaBrowseBean(String title, String params, String filterParams, String url,
                                           String cateName, String metaAction) {
        RecentSiftBean bean = new RecentSiftBean();
        bean.setTitle(title);
        bean.setParams(params);
        bean.setFilterParams(filterParams);
        bean.setUrl(url);
        bean.setCateName(cateName);
        bean.setMetaAction(metaAction);
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }
}
