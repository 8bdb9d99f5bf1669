/*
 * RN page routing protocol as parsed data: page type, bundle id, title, url, raw protocol, main
 * module name, an asyncUpdate flag and a nested params object. Several fields have setters only;
 * getters exist for bundle id, title, main module name, asyncUpdate and params. getParams creates
 * an empty ParamsBean on first use so callers never see null, and hideBar is exposed only as the
 * boolean isHideBar.
 */
package com.dortefen.rn.common.bean;

/**
 * RN页面的跳转协议：{"pagetype":"RN","bundleid":..,"title":..,"url":..,"params":{..}}
 */
public class RNCommonBean {

    private String pagetype;
    private String bundleid;
    private String title;
    private String url;
    private String protocol;
    private String mMainModuleName;
    /**
     * When true, RNCommonFragment starts a hot update right after a release load.
     */
    private boolean asyncUpdate;
    private ParamsBean params;

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getmMainModuleName() {
        return mMainModuleName;
    }

    public void setmMainModuleName(String mMainModuleName) {
        this.mMainModuleName = mMainModuleName;
    }

    public boolean isAsyncUpdate() {
        return asyncUpdate;
    }

    public void setAsyncUpdate(boolean asyncUpdate) {
        this.asyncUpdate = asyncUpdate;
    }

    public ParamsBean getParams() {
        // Creates and stores an empty params object on first use; its hideBar defaults to 0, so
        // the bar shows.
        if (params == null) {
            params = new ParamsBean();
        }
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private boolean needlogin;
        /**
         * 协议中为1时隐藏标题栏
         */
        private int hideBar;
        private String infoid;
        private String cateid;
        private String catename;
        private String type;
        private boolean show_error_navi;
        private String pagestate;

        public void setNeedlogin(boolean needlogin) {
            this.needlogin = needlogin;
        }

        public boolean isHideBar() {
            // Only exactly 1 hides the bar; 0, 2 or -1 all show it.
            return hideBar == 1;
        }

        public void setHideBar(int hideBar) {
            this.hideBar = hideBar;
        }

        public void setInfoid(String infoid) {
            this.infoid = infoid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setShow_error_navi(boolean show_error_navi) {
            this.show_error_navi = show_error_navi;
        }

        public void setPagestate(String pagestate) {
            this.pagestate = pagestate;
        }
    }
}
