/*
 * Carries the bottom tab action's settings as plain fields with getters and setters; the
 * constructor ties every instance to the set_bottom_tab action name, and help() returns a sample
 * json of the action.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "set_bottom_tab" action: whether a list shows its list/map tab bar, the tab type, the tab urls (comma separated) and the map options.
 */
public class BottomTabBean extends ActionBean {
    private boolean showTab;
    private String tabType;
    /**
     * Both tab urls in one string, list url first and map url second, separated by a comma as in
     * the help sample; this class never splits it, so a reader of the bean must.
     */
    private String url;
    private String movemap;
    private String rectdot;

    public boolean isShowTab() {
        return showTab;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMovemap() {
        return movemap;
    }

    public void setMovemap(String movemap) {
        this.movemap = movemap;
    }

    public String getRectdot() {
        return rectdot;
    }

    public void setRectdot(String rectdot) {
        this.rectdot = rectdot;
    }

    public static final String ACTION = "set_bottom_tab";
    
    public BottomTabBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"set_bottom_tab\",\"show\":true,\"model\":\"list\",\"url\":\"list url,map url\"}";
    }
}
