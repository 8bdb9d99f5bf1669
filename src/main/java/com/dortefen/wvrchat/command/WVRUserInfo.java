/*
 * Identifies a member by user id and source, which have no setters and are fixed at construction;
 * WVRMultiRoomInfo matches members on this pair. Profile and inviter fields can change afterwards,
 * and the JSON extra round-trips six of them. clientId and joinTime stay local and are never
 * written to that JSON.
 */
package com.dortefen.wvrchat.command;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wvr.callback.WVRUtils;

/**
 * One member of a VR chat. Name, avatar, role and who invited the member travel between the
 * clients as the JSON string "user_extra" (getUserExtra / decodeUserExtra).
 */
public class WVRUserInfo {
    /**
     * "" and -1 are the unset values; a member created with the no-argument constructor keeps
     * them.
     */
    private String userId = "";
    private int source = -1;
    private String role = "";
    private String userName = "";
    private String avatar = "";
    private String clientId = "";
    private String joinTime = "";
    private String inviterId = "";
    private int inviterSource = -1;
    private String inviterRole = "";

    public WVRUserInfo() {
    }

    public WVRUserInfo(String userId, int source) {
        this(userId, source, "");
    }

    public WVRUserInfo(String userId, int source, String role) {
        // A null id becomes "", but role is stored as given and may be null.
        this.userId = userId == null ? "" : userId;
        this.source = source;
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * These setters return this so calls can be chained, as in new WVRUserInfo("u1",
     * 2).setUserName(n).setAvatar(a).
     */
    public WVRUserInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public WVRUserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public void setInviterSource(int inviterSource) {
        this.inviterSource = inviterSource;
    }

    public void setInviterRole(String inviterRole) {
        this.inviterRole = inviterRole;
    }

    public String getUserExtra() {
        // A field whose value is null is left out of the JSON, because org.json's put removes a
        // key when it is given null.
        JSONObject extra = new JSONObject();
        try {
            extra.put("user_name", userName);
            extra.put("avatar", avatar);
            extra.put("role", role);
            extra.put("inviter_id", inviterId);
            extra.put("inviter_source", inviterSource);
            extra.put("inviter_role", inviterRole);
        } catch (JSONException e) {
            WVRUtils.logError("getUserExtra error " + e.getMessage());
        }
        // If a put fails, the keys written so far are still returned. A fresh instance yields
        // empty strings and inviter_source -1.
        return extra.toString();
    }

    /**
     * Takes over the keys getUserExtra writes; a key that is absent leaves its field as it is.
     */
    public void decodeUserExtra(String userExtra) {
        // Null or empty input changes nothing.
        if (TextUtils.isEmpty(userExtra)) {
            return;
        }
        try {
            // Malformed JSON throws here, before any field is touched, so bad input leaves the
            // object unchanged.
            JSONObject extra = new JSONObject(userExtra);
            userName = extra.optString("user_name", userName);
            avatar = extra.optString("avatar", avatar);
            role = extra.optString("role", role);
            inviterId = extra.optString("inviter_id", inviterId);
            // optInt also accepts a numeric string such as "3"; a non-numeric value keeps the
            // current field.
            inviterSource = extra.optInt("inviter_source", inviterSource);
            inviterRole = extra.optString("inviter_role", inviterRole);
        } catch (JSONException e) {
            WVRUtils.logError("decodeUserExtra error " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Name, avatar and inviter fields are not included in this text.
        return "WVRUserInfo{userId='" + userId + "', source=" + source + ", role='" + role
                + "', clientId='" + clientId + "', joinTime='" + joinTime + "'}";
    }
}
