/*
 * Immutable pair of user ID and source; the constructor sets both once, and the getters read them.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 推送绑定的用户：用户 ID 与来源
 */
public class UserInfo {
    private final String userid;
    private final String source;

    public UserInfo(String userid, String source) {
        this.userid = userid;
        this.source = source;
    }

    public String getUserid() {
        return userid;
    }

    public String getSource() {
        return source;
    }
}
