/*
 * Collects room settings through setters and keeps the members in three places: the master sender,
 * the master to, and the list of third members. Lookup and replacement identify a member by the
 * pair of user id and source. Both check the master sender first, then the master to, then the
 * third list in order. getMasterToInfo creates an empty member on first use.
 */
package com.dortefen.wvrchat.command;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a multi-party VR room: tokens from the room server, its settings, the master sender
 * and to sides, and everyone else who joined ("third" members).
 */
public class WVRMultiRoomInfo {
    /**
     * The string fields start as "" so that toString prints empty text rather than null until a
     * setter runs.
     */
    private String inviteToken = "";
    private String rtcToken = "";
    private String biz = "";
    private String businessInfo = "";
    private int configFlag;
    private int alive;
    private int maxCount;
    private WVRUserInfo masterSenderInfo;
    private WVRUserInfo masterToInfo;
    /**
     * The list only grows, through addThirdInfo or updateUserInfo; null is never added.
     */
    private final List<WVRUserInfo> thirdInfos = new ArrayList<>();

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setBusinessInfo(String businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setConfigFlag(int configFlag) {
        this.configFlag = configFlag;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMasterSenderInfo(WVRUserInfo masterSenderInfo) {
        this.masterSenderInfo = masterSenderInfo;
    }

    public void setMasterToInfo(WVRUserInfo masterToInfo) {
        this.masterToInfo = masterToInfo;
    }

    /**
     * The created member has user id "" and source -1, so a later getUserInfo("", -1) finds it.
     */
    public WVRUserInfo getMasterToInfo() {
        if (masterToInfo == null) {
            masterToInfo = new WVRUserInfo();
        }
        return masterToInfo;
    }

    /**
     * No duplicate check happens here. Adding ("u1", 2) twice keeps both entries, and lookups
     * return the first one.
     */
    public void addThirdInfo(WVRUserInfo userInfo) {
        if (userInfo != null) {
            thirdInfos.add(userInfo);
        }
    }

    /**
     * The member with this user id and source (master sender, master to, or a third member), or
     * null.
     */
    public WVRUserInfo getUserInfo(String userId, int source) {
        // If the master sender and a third member share id and source, the master sender wins.
        if (matches(masterSenderInfo, userId, source)) {
            return masterSenderInfo;
        }
        if (matches(masterToInfo, userId, source)) {
            return masterToInfo;
        }
        for (WVRUserInfo info : thirdInfos) {
            if (matches(info, userId, source)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Replaces the member with the same user id and source; an unknown member is added as a third
     * member.
     */
    public void updateUserInfo(WVRUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The slot gets the new object, so callers still holding the old reference see stale data.
        if (matches(masterSenderInfo, userInfo.getUserId(), userInfo.getSource())) {
            masterSenderInfo = userInfo;
            return;
        }
        if (matches(masterToInfo, userInfo.getUserId(), userInfo.getSource())) {
            masterToInfo = userInfo;
            return;
        }
        for (int i = 0; i < thirdInfos.size(); i++) {
            if (matches(thirdInfos.get(i), userInfo.getUserId(), userInfo.getSource())) {
                thirdInfos.set(i, userInfo);
                return;
            }
        }
        // An unmatched member always joins the third list, even when a master slot is null. With
        // masterSenderInfo null, updating ("u1", 2) appends it here.
        thirdInfos.add(userInfo);
    }

    private static boolean matches(WVRUserInfo info, String userId, int source) {
        // TextUtils.equals treats two nulls as equal. Source must match exactly, so the same id
        // with another source counts as a different member.
        return info != null && TextUtils.equals(info.getUserId(), userId) && info.getSource() == source;
    }

    @Override
    public String toString() {
        return "WVRMultiRoomInfo{inviteToken='" + inviteToken + "', rtcToken='" + rtcToken + "', biz='" + biz
                + "', businessInfo='" + businessInfo + "', configFlag=" + configFlag + ", alive=" + alive
                + ", maxCount=" + maxCount + ", masterSenderInfo=" + masterSenderInfo
                + ", masterToInfo=" + masterToInfo + ", thirdInfos=" + thirdInfos + '}';
    }
}
