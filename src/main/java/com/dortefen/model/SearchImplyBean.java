/*
 * Serializable holder for a list of SearchImplyItemBean entries, each carrying four strings,
 * implyTitle, searchKey, cate and transferAction, through plain getters and setters.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implied searches offered for a typed word.
 */
public class SearchImplyBean implements BaseType, Serializable {
    /**
     * The list serialises only because ArrayList and SearchImplyItemBean are both Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until setItemBeans is called; the setter keeps the given list, not a copy.
     */
    private ArrayList<SearchImplyItemBean> itemBeans;

    public ArrayList<SearchImplyItemBean> getItemBeans() {
        return itemBeans;
    }

    public void setItemBeans(ArrayList<SearchImplyItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    /**
     * Static nested, so it is serialised without an enclosing SearchImplyBean instance and keeps
     * its own serialVersionUID.
     */
    public static class SearchImplyItemBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String implyTitle;
        private String searchKey;
        private String cate;
        private String transferAction;

        public String getImplyTitle() {
            return implyTitle;
        }

        public void setImplyTitle(String implyTitle) {
            this.implyTitle = implyTitle;
        }

        public String getSearchKey() {
            return searchKey;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public String getTransferAction() {
            return transferAction;
        }

        public void setTransferAction(String transferAction) {
            this.transferAction = transferAction;
        }

    }
}
