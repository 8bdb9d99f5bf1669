/*
 * One page of circle-map users, parsed from the server answer. Fields are private and read through
 * getters. After parsing, only the two relationship flags and areaId can change; the card adapter
 * flips the flags when like or dislike is tapped. Each ListBean carries both what its map point
 * needs (position, title, type, sex and face) and what its card needs (tags, record, time,
 * relationship and chat action).
 */
package com.dortefen.msgcenter.circlemap;

import java.util.List;

/**
 * 圈子地图上一批用户（CircleNet.getCircleMapData 的 result）：每个用户一个地图点和一张卡片。
 */
public class CircleMapBean {

    /**
     * Has no initial value, so getList returns null unless the answer filled it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /** 用户的userId，卡片与地图点按它对应 */
        private String userId;
        /** 头像地址，空时用默认头像 */
        private String face;
        /** 性别：1 男，2 女，其他未知 */
        private int sex;
        /** 地图点下方的文字 */
        private String title;
        /** 1：发布了内容的用户（点的颜色反转） */
        private int type;
        /**
         * These coordinates are plain doubles, unlike CircleMapSpec, which keeps its coordinates
         * as strings.
         */
        private double lat;
        private double lon;
        /**
         * The card adapter joins these with two spaces and hides the tag line when the result is
         * empty or the list is null.
         */
        private List<ShowTagsBean> showTags;
        /** 卡片上展开/收起的介绍 */
        private String record;
        /** 出现的时间文字 */
        private String time;
        /** 喜欢 */
        private boolean interested;
        /** 不喜欢 */
        private boolean uninterested;
        /** 关系来自发布的内容时为true，改关系时要带上infoId */
        private boolean relationshipFromPub;
        /**
         * Sent along with relationship changes only when relationshipFromPub is true.
         */
        private String infoId;
        /** 聊天的跳转协议 */
        private String action;
        private String areaId;

        public String getUserId() {
            return userId;
        }

        public String getFace() {
            return face;
        }

        public int getSex() {
            return sex;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public List<ShowTagsBean> getShowTags() {
            return showTags;
        }

        public String getRecord() {
            return record;
        }

        public String getTime() {
            return time;
        }

        public boolean isInterested() {
            return interested;
        }

        /**
         * The card adapter flips this flag and clears uninterested when it turns on, so the two
         * flags are never both true after a tap.
         */
        public void setInterested(boolean interested) {
            this.interested = interested;
        }

        public boolean isUninterested() {
            return uninterested;
        }

        public void setUninterested(boolean uninterested) {
            this.uninterested = uninterested;
        }

        public boolean isRelationshipFromPub() {
            return relationshipFromPub;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getAction() {
            return action;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        /**
         * One tag; content is the text that goes into the joined tag line.
         */
        public static class ShowTagsBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
