/*
 * Holds the parsed filter bar of a list page in separate slots: four numbered buttons, the local,
 * sort and more entries, several lists of entries, tags, a navigation list and the car quick
 * filter row. Each slot is set and read through its own accessor with no checks. The getters hand
 * back the stored lists themselves, so changes made through them show in the bean.
 * getDistinctFilterItems is the one method with logic: it folds the four button slots into a fresh
 * list.
 */
package com.dortefen.tradeline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter bar of a list page: up to four filter buttons, the sort and "more" buttons, the local
 * (area) filter, tags and the quick filter row.
 */
public class FilterBean implements Serializable {

    private String id;
    private String type;
    private String filterType;
    private String showKey;
    private String subCondition;
    /**
     * hasSub is a plain flag that starts false; nothing here derives it from subCondition.
     */
    private boolean hasSub;
    private String carToastText;
    /**
     * The four numbered slots may be null, or may hold the same FilterItemBean instance more than
     * once; getDistinctFilterItems copes with both.
     */
    private FilterItemBean oneFilterItemBean;
    private FilterItemBean twoFilterItemBean;
    private FilterItemBean threeFilterItemBean;
    private FilterItemBean fourFilterItemBean;
    private FilterItemBean localFilterItemBean;
    private FilterItemBean sortBeans;
    private FilterItemBean moreBeans;
    private ArrayList<FilterItemBean> filterIiems;
    private ArrayList<FilterItemBean> singleFilter;
    private ArrayList<CarFilterProfessionItemBean> tagList;
    /**
     * Typed ArrayList<?>, so callers must cast its entries themselves, and the setter accepts a
     * list of any element type.
     */
    private ArrayList<?> navigationBarList;
    /**
     * The car quick filter row is serialized along with the rest of the bar, through
     * CarQuickFilterBean and CarFastFilterItemBean.
     */
    private CarQuickFilterBean carQuickFilterBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getShowKey() {
        return showKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    public String getSubCondition() {
        return subCondition;
    }

    public void setSubCondition(String subCondition) {
        this.subCondition = subCondition;
    }

    public boolean isHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public FilterItemBean getOneFilterItemBean() {
        return oneFilterItemBean;
    }

    public void setOneFilterItemBean(FilterItemBean oneFilterItemBean) {
        this.oneFilterItemBean = oneFilterItemBean;
    }

    public FilterItemBean getTwoFilterItemBean() {
        return twoFilterItemBean;
    }

    public void setTwoFilterItemBean(FilterItemBean twoFilterItemBean) {
        this.twoFilterItemBean = twoFilterItemBean;
    }

    public FilterItemBean getThreeFilterItemBean() {
        return threeFilterItemBean;
    }

    public void setThreeFilterItemBean(FilterItemBean threeFilterItemBean) {
        this.threeFilterItemBean = threeFilterItemBean;
    }

    public FilterItemBean getFourFilterItemBean() {
        return fourFilterItemBean;
    }

    public void setFourFilterItemBean(FilterItemBean fourFilterItemBean) {
        this.fourFilterItemBean = fourFilterItemBean;
    }

    public FilterItemBean getLocalFilterItemBean() {
        return localFilterItemBean;
    }

    public void setLocalFilterItemBean(FilterItemBean localFilterItemBean) {
        this.localFilterItemBean = localFilterItemBean;
    }

    public FilterItemBean getSortBeans() {
        return sortBeans;
    }

    public void setSortBeans(FilterItemBean sortBeans) {
        this.sortBeans = sortBeans;
    }

    public FilterItemBean getMoreBeans() {
        return moreBeans;
    }

    public void setMoreBeans(FilterItemBean moreBeans) {
        this.moreBeans = moreBeans;
    }

    /**
     * Every filter entry of the bar, in order.
     */
    public ArrayList<FilterItemBean> getFilterIiems() {
        // Returned as stored, possibly null. This list is kept apart from the four button slots
        // and is not checked against them.
        return filterIiems;
    }

    public void setFilterIiems(ArrayList<FilterItemBean> filterIiems) {
        this.filterIiems = filterIiems;
    }

    /**
     * The filter buttons of the bar in their order (one to four), each entry once.
     */
    public ArrayList<FilterItemBean> getDistinctFilterItems() {
        // A new list is built on each call, so adding or removing entries in it leaves the bean's
        // slots unchanged. With all four slots null, the result is empty, never null.
        ArrayList<FilterItemBean> items = new ArrayList<>();
        FilterItemBean[] buttons = {oneFilterItemBean, twoFilterItemBean, threeFilterItemBean, fourFilterItemBean};
        for (FilterItemBean bean : buttons) {
            // contains compares with equals, which FilterItemBean does not override, so only the
            // same instance counts as a duplicate. For example, one=A, two=A, three=null, four=B
            // gives [A, B], while two separate beans with equal fields both stay.
            if (bean != null && !items.contains(bean)) {
                items.add(bean);
            }
        }
        return items;
    }

    public ArrayList<FilterItemBean> getSingleFilter() {
        return singleFilter;
    }

    public void setSingleFilter(ArrayList<FilterItemBean> singleFilter) {
        this.singleFilter = singleFilter;
    }

    public ArrayList<CarFilterProfessionItemBean> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<CarFilterProfessionItemBean> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<?> getNavigationBarList() {
        return navigationBarList;
    }

    public void setNavigationBarList(ArrayList<?> navigationBarList) {
        this.navigationBarList = navigationBarList;
    }

    public CarQuickFilterBean getCarQuickFilterBean() {
        return carQuickFilterBean;
    }

    public void setCarQuickFilterBean(CarQuickFilterBean carQuickFilterBean) {
        this.carQuickFilterBean = carQuickFilterBean;
    }

    /**
     * A toast the car list shows after filtering, when the response has one.
     */
    public String getCarToastText() {
        // Null until set.
        return carToastText;
    }

    public void setCarToastText(String carToastText) {
        this.carToastText = carToastText;
    }
}
