/*
 * Describes one circle as parsed from the server answer. Getters return the coordinate strings
 * unchanged, in the string form that BaiduMapWrapper.initAndShowPosition takes and parses itself.
 * The nested UserInfoBean holds the current user's business flag and tags.
 */
package com.dortefen.msgcenter.circlemap.atom;

import java.util.List;

/**
 * 圈子（商圈）的描述（CircleNet.getHomeData 的 result）：中心点、范围、标题、提示文案、发布入口和当前用户的信息。
 * 经纬度按服务端的字符串保存。
 */
public class CircleMapSpec {

    private String areaid;
    private String title;
    private String tipContent;
    private String publishAction;
    private String lat;
    private String lon;
    /**
     * initAndShowPosition ignores all four bounds when any one of them is missing or not a number.
     */
    private String minLat;
    private String minLon;
    private String maxLat;
    private String maxLon;
    private UserInfoBean userInfo;

    public String getAreaid() {
        return areaid;
    }

    public String getTitle() {
        return title;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getPublishAction() {
        return publishAction;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMinLat() {
        return minLat;
    }

    public String getMinLon() {
        return minLon;
    }

    public String getMaxLat() {
        return maxLat;
    }

    public String getMaxLon() {
        return maxLon;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        /** 1：当前用户在这个商圈里（地图先对准他的位置），0：不在 */
        private int business;
        private List<ShowTagsBean> showTags;

        public int getBusiness() {
            return business;
        }

        public List<ShowTagsBean> getShowTags() {
            return showTags;
        }

        public static class ShowTagsBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
