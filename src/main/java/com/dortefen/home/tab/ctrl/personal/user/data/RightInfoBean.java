/*
 * Gson model for an entry with title, type, page type, params and action, each stored as a raw
 * string.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RightInfoBean {

    /**
     * The JSON key "title" maps onto the field titleX, so serialization uses "title" and not the
     * field name.
     */
    @SerializedName("title")
    @Expose
    protected String titleX;
    @SerializedName("type")
    @Expose
    protected String type;
    @SerializedName("pagetype")
    @Expose
    protected String pagetype;
    /**
     * params is kept as a string, so any structured value must be parsed by its reader.
     */
    @SerializedName("params")
    @Expose
    protected String params;
    @SerializedName("action")
    @Expose
    protected String action;

    public String getTitleX() {
        return titleX;
    }

    public void setTitleX(String titleX) {
        this.titleX = titleX;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
