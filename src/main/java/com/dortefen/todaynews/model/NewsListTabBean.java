/*
 * Holds the tabs answer as Gson reads it in NewsApi.requestTabs: a code and message, plus a result
 * with the city ids and names and the tab list. Gson fills the private fields by name, so each
 * name must match its JSON key. After parsing, only result and some city fields have setters.
 */
package com.dortefen.todaynews.model;

import java.util.List;

/**
 * The tabs of the hometown news page with the city they are for.
 */
public class NewsListTabBean {

    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * An empty townId is what NewsTabPresenter takes to mean no known hometown, when no city was
     * asked for.
     */
    public static class ResultBean {
        private String cityId;
        private String cityName;
        private String townId;
        private String cityFullPath;
        private List<TabsBean> tabs;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getTownId() {
            return townId;
        }

        public void setTownId(String townId) {
            this.townId = townId;
        }

        public String getCityFullPath() {
            return cityFullPath;
        }

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabsBean> tabs) {
            this.tabs = tabs;
        }

        /**
         * A tab has getters only, so it stays as parsed.
         */
        public static class TabsBean {
            private String cateName;
            private String text;

            public String getCateName() {
                return cateName;
            }

            public String getText() {
                return text;
            }
        }
    }
}
