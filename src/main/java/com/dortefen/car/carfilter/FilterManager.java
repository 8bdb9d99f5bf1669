package com.dortefen.car.carfilter;

import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.car.utils.CarFilterUtils;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.SubResultBean;
import com.dortefen.parsers.SubResultParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * Holds the filter of the car list on screen (its bean and the server's filter type, e.g.
 * "fengchao" for the subscribe strip) and the filter rules shared by the list, the filter views and
 * the subscribe entry: which type is a truck (HC) or engineering vehicle (GCC) filter, which items
 * are chosen, and the subscribe request for a chosen filter.
 */
public class FilterManager {

    private static FilterManager sInstance;

    private FilterBean mFilterBean;
    private String mFilterType;

    public static synchronized FilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new FilterManager();
        }
        return sInstance;
    }

    public FilterBean getFilterBean() {
        return mFilterBean;
    }

    public void setFilterBean(FilterBean filterBean) {
        mFilterBean = filterBean;
    }

    public String getFilterType() {
        return mFilterType;
    }

    public void setFilterType(String filterType) {
        mFilterType = filterType;
    }

    /** 是否是货车筛选 */
    public static boolean isHC(String type) {
        return CarFilterUtils.HC.equals(type);
    }

    /** 是否是工程车筛选 */
    public static boolean isGCC(String type) {
        return CarFilterUtils.isGCC(type);
    }

    /**
     * The chosen items of the filter, in the order of its filter buttons (the sort button left
     * out): every selected leaf that is not the "不限" entry (id "-1").
     */
    public static ArrayList<FilterItemBean> getFilterHisToryText(FilterBean filterBean) {
        ArrayList<FilterItemBean> result = new ArrayList<FilterItemBean>();
        if (filterBean == null) {
            return result;
        }
        ArrayList<FilterItemBean> items = filterBean.getDistinctFilterItems();
        if (items == null) {
            return result;
        }
        for (FilterItemBean item : items) {
            if (item == null || item == filterBean.getSortBeans()) {
                continue;
            }
            collectSelected(item, result);
        }
        return result;
    }

    /**
     * How many items are chosen under the "more" button of a truck / engineering vehicle filter.
     */
    public static int getHcMoreNums(FilterBean filterBean) {
        if (filterBean == null || filterBean.getMoreBeans() == null) {
            return 0;
        }
        ArrayList<FilterItemBean> selected = new ArrayList<FilterItemBean>();
        collectSelected(filterBean.getMoreBeans(), selected);
        return selected.size();
    }

    private static void collectSelected(FilterItemBean item, ArrayList<FilterItemBean> out) {
        ArrayList<FilterItemBean> children = item.getSubList();
        if (children != null && !children.isEmpty()) {
            for (FilterItemBean child : children) {
                collectSelected(child, out);
            }
        } else if (item.isSelected() && !"-1".equals(item.getId()) && !out.contains(item)) {
            out.add(item);
        }
        ArrayList<FilterItemBean> subMap = item.getSubMap();
        if (subMap != null) {
            for (FilterItemBean child : subMap) {
                collectSelected(child, out);
            }
        }
    }

    /**
     * Subscribes the current filter of a car list: the server answers with status, code, msg and
     * action (see {@link SubResultParser}).
     */
    public static Observable<SubResultBean> rxSubsribe(String localName, String nsource, String pcateId, String pcntitle,
                                                      String cityId, String searchTxt, String params) {
        String url = UrlUtils.newUrl(WubaSetting.HYBRID_SUBSCRIPTION_DOMAIN, "car/submit");
        RxRequest<SubResultBean> request = new RxRequest<SubResultBean>();
        request.setUrl(url).setMethod(1)
                .addParam("localname", StringUtils.nvl(localName))
                .addParam("nsource", StringUtils.nvl(nsource))
                .addParam("pcateid", StringUtils.nvl(pcateId))
                .addParam("pcntitle", StringUtils.nvl(pcntitle))
                .addParam("cityid", StringUtils.nvl(cityId))
                .addParam("isnative", "1")
                .setParser(new SubResultParser());
        if (!TextUtils.isEmpty(searchTxt)) {
            request.addParam("key", searchTxt);
        }
        if (!TextUtils.isEmpty(params)) {
            request.addParam("params", params);
        }
        return RxDataManager.getHttpEngine().exec(request);
    }
}
