/*
 * Mutable holder for one int; fid is 0 until it is set.
 */
package com.dortefen.loginsdk.model;

/**
 * 登录结果回调前的附加信息：fid为界面来源，-1表示结果已交给引导页处理
 */
public class PreCallbackBean {
    private int fid;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
