/*
 * Describes one filter as plain fields: its identity, the text and selected value shown, its list
 * of values and display flags, plus a nested item for the next level, so a graded filter is a
 * chain of items linked through the child field.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of a list (area, price, sort...): its name and id, the text shown, the selected
 * value, its values, the child filter of a selected value (a level below), and display flags.
 */
public class FilterItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * FilterBean compares this with its distance id to find and drop the distance filter.
     */
    private String id;
    private String name;
    private String txt;
    /**
     * The selected value as text; each FilterDataBean keeps its own selected flag, and nothing
     * here keeps the two in step.
     */
    private String selected;
    private String unit;
    /**
     * Starts true, so a filter is shown unless something sets it false.
     */
    private boolean show = true;
    private boolean showrange;
    private boolean areaDefault;
    private ArrayList<FilterDataBean> filterDataBeans = new ArrayList<FilterDataBean>();
    /**
     * Null at the last level; a two-level filter, for example, is an item whose child item holds
     * the second level's values.
     */
    private FilterItemBean childFilterItemBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Unit of a range filter's values (e.g. "万").
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowrange() {
        return showrange;
    }

    public void setShowrange(boolean showrange) {
        this.showrange = showrange;
    }

    public boolean isAreaDefault() {
        return areaDefault;
    }

    public void setAreaDefault(boolean areaDefault) {
        this.areaDefault = areaDefault;
    }

    /**
     * The values; never null.
     */
    public ArrayList<FilterDataBean> getFilterDataBeans() {
        return filterDataBeans;
    }

    public void setFilterDataBeans(ArrayList<FilterDataBean> filterDataBeans) {
        // Null becomes an empty list; otherwise the given list itself is stored, so later changes
        // to it show through the bean.
        this.filterDataBeans = filterDataBeans == null ? new ArrayList<FilterDataBean>() : filterDataBeans;
    }

    public FilterItemBean getChildFilterItemBean() {
        return childFilterItemBean;
    }

    public void setChildFilterItemBean(FilterItemBean childFilterItemBean) {
        this.childFilterItemBean = childFilterItemBean;
    }
}
