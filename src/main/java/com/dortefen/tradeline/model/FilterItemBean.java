/*
 * Holds one filter entry with its display texts, its flags and the params it adds to the list
 * request, and links it into a tree: subList and subMap hold child entries, and parentItemBean
 * points back up. clone copies the entry together with its own child lists, so a copy can be
 * reordered or trimmed without touching the original. Java serialization writes the tree but drops
 * the four Pair fields, which are transient. After reading back, pk, pv, filterParms and
 * childFilterParams are null and must be set again by whoever set them.
 */
package com.dortefen.tradeline.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter entry of a list page (a filter button, or one of its options), as the list API sends
 * it; options nest through subList (one level) and subMap (the level below).
 */
public class FilterItemBean implements Serializable, Cloneable {

    private String id;
    private String text;
    private String value;
    private String type;
    private String action;
    private String selectedText;
    private String filterType;
    private String filtercate;
    private String cmcspid;
    private String listIcon;
    private String hotTitle;
    private String pinyin;
    private String confirmText;
    private String filterTips;
    private String squareColor;
    /**
     * selected, parent, hasSubMap, selectTextShowed, show and useChildSelected all start false.
     * None is derived from the others here, so this class does not keep hasSubMap in step with
     * subMap.
     */
    private boolean selected;
    private boolean parent;
    private boolean hasSubMap;
    private boolean selectTextShowed;
    private boolean show;
    private boolean useChildSelected;
    private String listIconUrl;
    /**
     * Transient like pk, pv and filterParms, so after deserialization this is null, and code
     * reading these arrays from a deserialized bean must allow for that.
     */
    private transient Pair<String, String>[] childFilterParams;
    /**
     * selectCount starts at 0 and holds only what a caller stores; nothing here counts the
     * selected children.
     */
    private int selectCount;
    private transient Pair<String, String> pk;
    private transient Pair<String, String> pv;
    private transient Pair<String, String>[] filterParms;
    /**
     * Not transient, so serializing a child also writes its parent and, through the parent's
     * lists, the rest of the tree. Java serialization keeps shared references and cycles intact
     * while doing so.
     */
    private FilterItemBean parentItemBean;
    private ArrayList<FilterItemBean> subList;
    private ArrayList<FilterItemBean> subMap;
    private ArrayList<CarFilterProfessionItemBean> tagList;

    @Override
    public FilterItemBean clone() {
        try {
            // super.clone copies every field as it is, so parentItemBean, tagList, the Pair arrays
            // and the child beans themselves stay shared with the original.
            FilterItemBean bean = (FilterItemBean) super.clone();
            if (subList != null) {
                // Only the list objects are new. Removing an entry from the clone's subList leaves
                // the original's subList as it was, but calling setSelected on a child inside it
                // changes the original's child too, since both lists point at the same bean.
                bean.subList = new ArrayList<>(subList);
            }
            if (subMap != null) {
                bean.subMap = new ArrayList<>(subMap);
            }
            return bean;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFiltercate() {
        return filtercate;
    }

    public void setFiltercate(String filtercate) {
        this.filtercate = filtercate;
    }

    public String getCmcspid() {
        return cmcspid;
    }

    public void setCmcspid(String cmcspid) {
        this.cmcspid = cmcspid;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getHotTitle() {
        return hotTitle;
    }

    public void setHotTitle(String hotTitle) {
        this.hotTitle = hotTitle;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getFilterTips() {
        return filterTips;
    }

    public void setFilterTips(String filterTips) {
        this.filterTips = filterTips;
    }

    public String getSquareColor() {
        return squareColor;
    }

    public void setSquareColor(String squareColor) {
        this.squareColor = squareColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public boolean isHasSubMap() {
        return hasSubMap;
    }

    public void setHasSubMap(boolean hasSubMap) {
        this.hasSubMap = hasSubMap;
    }

    public boolean isSelectTextShowed() {
        return selectTextShowed;
    }

    public void setSelectTextShowed(boolean selectTextShowed) {
        this.selectTextShowed = selectTextShowed;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public Pair<String, String> getPk() {
        return pk;
    }

    public void setPk(Pair<String, String> pk) {
        this.pk = pk;
    }

    public Pair<String, String> getPv() {
        return pv;
    }

    public void setPv(Pair<String, String> pv) {
        this.pv = pv;
    }

    /**
     * The params this option sets on the list request (key, value).
     */
    public Pair<String, String>[] getFilterParms() {
        // Null until set, and null again after deserialization. The array is returned as stored,
        // not copied.
        return filterParms;
    }

    public void setFilterParms(Pair<String, String>[] filterParms) {
        this.filterParms = filterParms;
    }

    public FilterItemBean getParentItemBean() {
        return parentItemBean;
    }

    public void setParentItemBean(FilterItemBean parentItemBean) {
        this.parentItemBean = parentItemBean;
    }

    public ArrayList<FilterItemBean> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<FilterItemBean> subList) {
        this.subList = subList;
    }

    public ArrayList<FilterItemBean> getSubMap() {
        return subMap;
    }

    public void setSubMap(ArrayList<FilterItemBean> subMap) {
        this.subMap = subMap;
    }

    public ArrayList<CarFilterProfessionItemBean> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<CarFilterProfessionItemBean> tagList) {
        this.tagList = tagList;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getListIconUrl() {
        return listIconUrl;
    }

    public void setListIconUrl(String listIconUrl) {
        this.listIconUrl = listIconUrl;
    }

    /**
     * True when the selected child's params go on the request too (getChildFilterParams).
     */
    public boolean getUseChildSelected() {
        // Defaults to false. This class only stores the flag; combining the child's params with
        // the request is left to callers.
        return useChildSelected;
    }

    public void setUseChildSelected(boolean useChildSelected) {
        this.useChildSelected = useChildSelected;
    }

    public Pair<String, String>[] getChildFilterParams() {
        return childFilterParams;
    }

    public void setChildFilterParams(Pair<String, String>[] childFilterParams) {
        this.childFilterParams = childFilterParams;
    }
}
