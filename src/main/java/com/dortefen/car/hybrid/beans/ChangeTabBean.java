/*
 * Holds the values of one "changetab" web action, one string field per key that ChangeTabParser
 * reads, and reports the action name and its accepted keys through the ActionBean base. A field
 * stays null unless the parser found its key, so an absent key can be told apart from one sent
 * empty.
 */
package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Switch to the list tab with a category: the "changetab" web action, a banner's or an operation
 * entry's native content.
 */
public class ChangeTabBean extends ActionBean {

    /**
     * Action name every instance is built with; help() spells out the same name.
     */
    public static final String ACTION = "changetab";

    private String itemTpl;
    private String cateId;
    private String title;
    private String listName;
    private String params;
    private String filterparams;
    private String cateFullPath;

    public ChangeTabBean() {
        super(ACTION);
    }

    public String getItemTpl() {
        return itemTpl;
    }

    public void setItemTpl(String itemTpl) {
        this.itemTpl = itemTpl;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFilterparams() {
        return filterparams;
    }

    public void setFilterparams(String filterparams) {
        this.filterparams = filterparams;
    }

    public String getCateFullPath() {
        return cateFullPath;
    }

    public void setCateFullPath(String cateFullPath) {
        this.cateFullPath = cateFullPath;
    }

    /**
     * Lists the keys in the form the page sends them, which differ from the field names:
     * cate_fullpath fills cateFullPath and list_name fills listName.
     */
    @Override
    public String help() {
        return "{action:'changetab', item_tpl, cateid, title, list_name, params, filterparams, cate_fullpath}";
    }
}
