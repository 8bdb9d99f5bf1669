/*
 * Groups three independent parts of one update-check result; each getter returns null until its
 * setter has been called, so each part has to be checked on its own before use.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Result of the common update check (city data, launch picture, whitelist).
 */
public class CheckUpdateBean implements BaseType {
    private CheckDataUpdateBean checkDataUpdateBean;
    private LoadingPicBean loadPicBean;
    private WhiteListBean whiteListBean;

    public CheckDataUpdateBean getCheckDataUpdateBean() {
        return checkDataUpdateBean;
    }

    public void setCheckDataUpdateBean(CheckDataUpdateBean checkDataUpdateBean) {
        this.checkDataUpdateBean = checkDataUpdateBean;
    }

    public LoadingPicBean getLoadPicBean() {
        return loadPicBean;
    }

    public void setLoadPicBean(LoadingPicBean loadPicBean) {
        this.loadPicBean = loadPicBean;
    }

    public WhiteListBean getWhiteListBean() {
        return whiteListBean;
    }

    public void setWhiteListBean(WhiteListBean whiteListBean) {
        this.whiteListBean = whiteListBean;
    }
}
