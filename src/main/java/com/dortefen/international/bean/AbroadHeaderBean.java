/*
 * Holds the three header entries built by AbroadHomeParser. An entry is null when its object is
 * missing from the header json. AbroadHomeBean holds no header bean at all when the response has
 * no header.
 */
package com.dortefen.international.bean;

/**
 * 海外首页头部：站点切换（jump）、发布（pub）、搜索（sift）三个入口
 */
public class AbroadHeaderBean {
    private HeaderItem headerJumpBean;
    private HeaderItem headerPubBean;
    private HeaderItem headerSiftBean;

    public HeaderItem getHeaderJumpBean() {
        return headerJumpBean;
    }

    public void setHeaderJumpBean(HeaderItem headerJumpBean) {
        this.headerJumpBean = headerJumpBean;
    }

    public HeaderItem getHeaderPubBean() {
        return headerPubBean;
    }

    public void setHeaderPubBean(HeaderItem headerPubBean) {
        this.headerPubBean = headerPubBean;
    }

    public HeaderItem getHeaderSiftBean() {
        return headerSiftBean;
    }

    public void setHeaderSiftBean(HeaderItem headerSiftBean) {
        this.headerSiftBean = headerSiftBean;
    }

    /**
     * 头部入口：标题、地址和跳转协议（toString 给出跳转协议）
     */
    public static class HeaderItem {
        public String title;
        public String url;
        public String action;

        /**
         * Returns the action, so concatenating or logging an item yields its jump protocol. Items
         * built by the parser never return null here, since optString gives empty text for a
         * missing key.
         */
        @Override
        public String toString() {
            return action;
        }
    }
}
