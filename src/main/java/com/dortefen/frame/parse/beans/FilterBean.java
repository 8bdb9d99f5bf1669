/*
 * Collects the filters of a list page and the list's fixed params in fields that whoever reads the
 * action sets one by one, with help() giving a sample json. Single filters sit in separate
 * nullable slots, while the three more groups and the fixed params are never left null: they start
 * filled and their setters swap null for a fresh empty one. removeDistanceFilter is the only
 * method that changes state beyond the setters; it clears the distance filter from the range slot
 * and from each more group, so it must run after those are set, or a later setter brings the
 * filter back.
 */
package com.dortefen.frame.parse.beans;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The "initfilter" action: the filters of a list page (area, subway, sort, range, keyword, the
 * numbered filter buttons, the "more" groups) and the list's fixed params.
 */
public class FilterBean extends ActionBean {
    private static final long serialVersionUID = 1L;

    public static final String ACTION = "initfilter";
    /** Id of the distance filter of nearby lists. */
    public static final String DISTANCE_ID = "distance";

    /**
     * Kind of the filter data: graded single choice (cmc) or graded multi choice (cmcs).
     */
    public enum FilterType {
        cmc, cmcs
    }

    /**
     * Starts as cmc, so a bean whose filter type is never set holds graded single choice.
     */
    private FilterType filterType = FilterType.cmc;
    /**
     * Single filter slots; each stays null until set, so callers must check before use.
     */
    private FilterItemBean areaFilterItemBean;
    private FilterItemBean subwayFilterItemBean;
    private FilterItemBean sortFilterItemBean;
    private FilterItemBean rangeFilterItemBean;
    private FilterItemBean keyFilterItemBean;
    private FilterItemBean firstFilterItemBean;
    private FilterItemBean secondFilterItemBean;
    private FilterItemBean thirdFilterItemBean;
    /**
     * The third and fourth filters each have a RelyArea and a NoRelyArea slot; this class stores
     * both and never chooses between them.
     */
    private FilterItemBean threeFilterItemBeanRelyArea;
    private FilterItemBean threeFilterItemBeanNoRelyArea;
    private FilterItemBean fourFilterItemBeanRelyArea;
    private FilterItemBean fourFilterItemBeanNoRelyArea;
    /**
     * The three more groups start empty and stay non-null because their setters replace null with
     * a new list, which lets removeDistance iterate them without a null check.
     */
    private ArrayList<FilterItemBean> moreRemoveOneFilterItemBean = new ArrayList<FilterItemBean>();
    private ArrayList<FilterItemBean> moreRemoveTwoFilterItemBean = new ArrayList<FilterItemBean>();
    private ArrayList<FilterItemBean> moreRemoveThreeFilterItemBean = new ArrayList<FilterItemBean>();
    private FilterFixedparasBean filterFixedparasBean = new FilterFixedparasBean();

    public FilterBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "{\"action\":\"initfilter\",\"filtertype\":\"cmc\",\"local\":{},\"sort\":{},\"more\":[]}";
    }

    /**
     * Drops the distance filter (a map shows its own range): the range filter when it is the
     * distance, and any distance entry of the "more" groups.
     */
    public void removeDistanceFilter() {
        // The constant is the receiver of equals, so a range filter with a null id is simply kept;
        // a range filter with any other id also stays.
        if (rangeFilterItemBean != null && DISTANCE_ID.equals(rangeFilterItemBean.getId())) {
            rangeFilterItemBean = null;
        }
        // Each group is cleaned in place, so lists a caller got earlier from the getters change
        // too.
        removeDistance(moreRemoveOneFilterItemBean);
        removeDistance(moreRemoveTwoFilterItemBean);
        removeDistance(moreRemoveThreeFilterItemBean);
    }

    /**
     * Removes every item whose id is distance, not just the first; for a group [price, distance,
     * null] it leaves [price, null], since null items are skipped, not removed.
     */
    private static void removeDistance(ArrayList<FilterItemBean> list) {
        for (Iterator<FilterItemBean> it = list.iterator(); it.hasNext(); ) {
            FilterItemBean item = it.next();
            if (item != null && TextUtils.equals(DISTANCE_ID, item.getId())) {
                // Removing through the iterator keeps the loop valid; calling list.remove inside
                // this loop would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * No null guard here, unlike the list setters, so null can be stored.
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public FilterItemBean getAreaFilterItemBean() {
        return areaFilterItemBean;
    }

    public void setAreaFilterItemBean(FilterItemBean areaFilterItemBean) {
        this.areaFilterItemBean = areaFilterItemBean;
    }

    public FilterItemBean getSubwayFilterItemBean() {
        return subwayFilterItemBean;
    }

    public void setSubwayFilterItemBean(FilterItemBean subwayFilterItemBean) {
        this.subwayFilterItemBean = subwayFilterItemBean;
    }

    public FilterItemBean getSortFilterItemBean() {
        return sortFilterItemBean;
    }

    public void setSortFilterItemBean(FilterItemBean sortFilterItemBean) {
        this.sortFilterItemBean = sortFilterItemBean;
    }

    public FilterItemBean getRangeFilterItemBean() {
        return rangeFilterItemBean;
    }

    public void setRangeFilterItemBean(FilterItemBean rangeFilterItemBean) {
        this.rangeFilterItemBean = rangeFilterItemBean;
    }

    public FilterItemBean getKeyFilterItemBean() {
        return keyFilterItemBean;
    }

    public void setKeyFilterItemBean(FilterItemBean keyFilterItemBean) {
        this.keyFilterItemBean = keyFilterItemBean;
    }

    public FilterItemBean getFirstFilterItemBean() {
        return firstFilterItemBean;
    }

    public void setFirstFilterItemBean(FilterItemBean firstFilterItemBean) {
        this.firstFilterItemBean = firstFilterItemBean;
    }

    public FilterItemBean getSecondFilterItemBean() {
        return secondFilterItemBean;
    }

    public void setSecondFilterItemBean(FilterItemBean secondFilterItemBean) {
        this.secondFilterItemBean = secondFilterItemBean;
    }

    public FilterItemBean getThirdFilterItemBean() {
        return thirdFilterItemBean;
    }

    public void setThirdFilterItemBean(FilterItemBean thirdFilterItemBean) {
        this.thirdFilterItemBean = thirdFilterItemBean;
    }

    public FilterItemBean getThreeFilterItemBeanRelyArea() {
        return threeFilterItemBeanRelyArea;
    }

    public void setThreeFilterItemBeanRelyArea(FilterItemBean bean) {
        this.threeFilterItemBeanRelyArea = bean;
    }

    public FilterItemBean getThreeFilterItemBeanNoRelyArea() {
        return threeFilterItemBeanNoRelyArea;
    }

    public void setThreeFilterItemBeanNoRelyArea(FilterItemBean bean) {
        this.threeFilterItemBeanNoRelyArea = bean;
    }

    public FilterItemBean getFourFilterItemBeanRelyArea() {
        return fourFilterItemBeanRelyArea;
    }

    public void setFourFilterItemBeanRelyArea(FilterItemBean bean) {
        this.fourFilterItemBeanRelyArea = bean;
    }

    public FilterItemBean getFourFilterItemBeanNoRelyArea() {
        return fourFilterItemBeanNoRelyArea;
    }

    public void setFourFilterItemBeanNoRelyArea(FilterItemBean bean) {
        this.fourFilterItemBeanNoRelyArea = bean;
    }

    public ArrayList<FilterItemBean> getMoreRemoveOneFilterItemBean() {
        return moreRemoveOneFilterItemBean;
    }

    public void setMoreRemoveOneFilterItemBean(ArrayList<FilterItemBean> list) {
        // The given list itself is kept, not copied; null becomes a new empty list so the group
        // getters never return null.
        this.moreRemoveOneFilterItemBean = list == null ? new ArrayList<FilterItemBean>() : list;
    }

    public ArrayList<FilterItemBean> getMoreRemoveTwoFilterItemBean() {
        return moreRemoveTwoFilterItemBean;
    }

    public void setMoreRemoveTwoFilterItemBean(ArrayList<FilterItemBean> list) {
        this.moreRemoveTwoFilterItemBean = list == null ? new ArrayList<FilterItemBean>() : list;
    }

    public ArrayList<FilterItemBean> getMoreRemoveThreeFilterItemBean() {
        return moreRemoveThreeFilterItemBean;
    }

    public void setMoreRemoveThreeFilterItemBean(ArrayList<FilterItemBean> list) {
        this.moreRemoveThreeFilterItemBean = list == null ? new ArrayList<FilterItemBean>() : list;
    }

    /**
     * The list's fixed params; never null.
     */
    public FilterFixedparasBean getFilterFixedparasBean() {
        return filterFixedparasBean;
    }

    public void setFilterFixedparasBean(FilterFixedparasBean filterFixedparasBean) {
        // Null becomes a new empty bean, so calling getCate_l2_listname on the result returns null
        // instead of throwing.
        this.filterFixedparasBean = filterFixedparasBean == null ? new FilterFixedparasBean() : filterFixedparasBean;
    }

    /**
     * Params fixed for the list whatever is filtered: the second-level category's list name.
     */
    public static class FilterFixedparasBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Null until set; this class gives it no default.
         */
        private String cate_l2_listname;

        public String getCate_l2_listname() {
            return cate_l2_listname;
        }

        public void setCate_l2_listname(String cate_l2_listname) {
            this.cate_l2_listname = cate_l2_listname;
        }
    }
}
