/*
 * Holds one browse-history entry as a plain mutable object. Every instance field is private and is
 * read or written only through its matching getter and setter, with no validation, defaults or
 * derived values. Unset reference fields stay null and saveType stays 0. Two sets of shared
 * constants sit beside the fields: integer TYPE_ codes and string AJK_ codes, one of each for the
 * same eight listing kinds. Nothing in the class converts between the two sets or ties either one
 * to saveType.
 */
package com.dortefen.platformservice.bean;

import java.util.List;

/**
 * 用于历史足迹记录
 */
public class BrowseRecordBean {

    private String infoId; // 帖子 id
    private String leftKeyword; //左语义标签
    private String rightKeyword; //右语义标签
    private String title; //标题
    private String picUrl; // 图片 url
    /**
     * jumpUri and url are separate fields that are never copied into each other, so each must be
     * set on its own.
     */
    private String jumpUri;
    private String cateName; // 帖子所属分类名
    private String localName; // 帖子所属地点名
    /**
     * telNumber and telLen are both plain strings, and nothing here parses telLen or checks it
     * against the length of telNumber.
     */
    private String telNumber;
    private String telLen;
    private String username;
    private String areaName;
    private String blockName;
    private int saveType; //保存类型
    private List<String> activityTagsIcon; // 活动 icon
    private String url;
    /**
     * roomNum and hallNum are text rather than numbers, so a caller that needs counts must parse
     * them (for example "3" becomes 3) and must handle null.
     */
    private String roomNum;
    private String hallNum;
    private String rentType;
    private String sourceType;
    private String extraData;
    private String browseTime; // 浏览时间
    /**
     * These codes are public static but not final, so every instance shares them and a
     * reassignment anywhere changes what all readers see.
     */
    public static int TYPE_SECOND_HOUSE = 1; //二手房
    public static int TYPE_RENT_HOUSE = 2; //出租房
    public static int TYPE_COMMUNITY = 3; //小区
    public static int TYPE_JP_RENT_OFFICE = 4; //精品租写字楼
    public static int TYPE_JP_BUY_OFFICE = 5; //精品售写字楼
    public static int TYPE_JP_RENT_SHOP = 6; //精品租商铺
    public static int TYPE_JP_BUY_SHOP = 7; //精品售商铺
    /**
     * TYPE_NEW_HOUSE is 0, the same value an int field holds before it is set, so a record whose
     * saveType was never assigned reads exactly like the new-house code.
     */
    public static int TYPE_NEW_HOUSE = 0; //新房

    /**
     * Each AJK_ string equals its own constant name; for example AJK_RENT_HOUSE holds
     * "AJK_RENT_HOUSE". Like the TYPE_ codes, these are not final.
     */
    public static String AJK_SECOND_HOUSE = "AJK_SECOND_HOUSE"; // 二手房
    public static String AJK_RENT_HOUSE = "AJK_RENT_HOUSE"; // 出租房
    public static String AJK_COMMUNITY = "AJK_COMMUNITY"; // 小区
    public static String AJK_NEW_HOUSE = "AJK_NEW_HOUSE"; // 新房
    public static String AJK_JP_BUY_OFFICE = "AJK_JP_BUY_OFFICE"; // 写字楼出售
    public static String AJK_JP_RENT_OFFICE = "AJK_JP_RENT_OFFICE"; // 写字楼出租
    public static String AJK_JP_BUY_SHOP = "AJK_JP_BUY_SHOP"; // 商铺出售
    public static String AJK_JP_RENT_SHOP = "AJK_JP_RENT_SHOP"; // 商铺出租

    /**
     * Accepts any int without checking it against the TYPE_ codes, so a value such as 9 or -1 is
     * stored as given.
     */
    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public int getSaveType() {
        return saveType;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getLeftKeyword() {
        return leftKeyword;
    }

    public void setLeftKeyword(String leftKeyword) {
        this.leftKeyword = leftKeyword;
    }

    public String getRightKeyword() {
        return rightKeyword;
    }

    public void setRightKeyword(String rightKeyword) {
        this.rightKeyword = rightKeyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTelLen() {
        return telLen;
    }

    public void setTelLen(String telLen) {
        this.telLen = telLen;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<String> getActivityTagsIcon() {
        return activityTagsIcon;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getActivityTagsIcon, and null stays null.
     */
    public void setActivityTagsIcon(List<String> activityTagsIcon) {
        this.activityTagsIcon = activityTagsIcon;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getHallNum() {
        return hallNum;
    }

    public void setHallNum(String hallNum) {
        this.hallNum = hallNum;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    /**
     * Keeps the time as a string in whatever form the caller passes, and nothing here parses or
     * orders it.
     */
    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
