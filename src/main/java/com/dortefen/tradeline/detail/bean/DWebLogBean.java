package com.dortefen.tradeline.detail.bean;

import java.util.ArrayList;

/**
 * The "weblog" area of the detail data: the action logs the server asks the page to write when it
 * shows the info (page type, action type, category and the log params).
 */
public class DWebLogBean extends DBaseCtrlBean {
    public String pagetype;
    public String actiontype;
    public String cate;
    public ArrayList<String> params = new ArrayList<>();

    @Override
    public String getType() {
        return "weblog";
    }
}
