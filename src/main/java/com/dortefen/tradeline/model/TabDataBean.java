package com.dortefen.tradeline.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One tab of a list page from the meta data: its name, key, icon, the target (page type, data url,
 * params…) the tab's page is built from, and its ads.
 */
public class TabDataBean implements Serializable {

    private String tabName;
    private String tabKey;
    private String tabIcon;
    private String originalJson;
    private HashMap<String, String> target;
    private AdBean topAdBean;
    private AdBean bottomAdBean;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public HashMap<String, String> getTarget() {
        return target;
    }

    public void setTarget(HashMap<String, String> target) {
        this.target = target;
    }

    public AdBean getTopAdBean() {
        return topAdBean;
    }

    public void setTopAdBean(AdBean topAdBean) {
        this.topAdBean = topAdBean;
    }

    public AdBean getBottomAdBean() {
        return bottomAdBean;
    }

    public void setBottomAdBean(AdBean bottomAdBean) {
        this.bottomAdBean = bottomAdBean;
    }
}
