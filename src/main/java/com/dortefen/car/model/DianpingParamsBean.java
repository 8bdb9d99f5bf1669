/*
 * Holds the review request parameters, all as strings. The one-argument constructor sets only
 * cateid and leaves every other field null, and getType returns null.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * description ：点评传参数据bean
 */
public class DianpingParamsBean extends DBaseCtrlBean {
    public String infoid;
    public String cateid;
    public String isbiz;
    public String source;
    public String userid;
    public String jjdpkey;
    public String close;
    public String commitnum;
    public String phone400;
    public String cityid;
    public String context;
    public String isbiztype;
    public String actionType;
    public String extendstr;
    public String insertKey;

    public DianpingParamsBean(String cateid) {
        this.cateid = cateid;
    }

    /**
     * Leaves every field null, including cateid.
     */
    public DianpingParamsBean() {
    }

    @Override
    public String getType() {
        return null;
    }
}
