package com.dortefen.tradeline.detail.bean;

import com.dortefen.android.web.parse.beans.BrowseBean;

/**
 * The detail page's "add_history" area: the record of this post for the user's browse history.
 */
public class DBrowseBean extends DBaseCtrlBean {
    public BrowseBean browseBean;

    @Override
    public String getType() {
        return "add_history";
    }
}
