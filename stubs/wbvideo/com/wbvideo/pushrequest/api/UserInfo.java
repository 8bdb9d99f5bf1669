// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.UserInfo): a user of a live room: business line,
// extra JSON (avatar, nickname...), id, a time stamp string and the user source.
package com.wbvideo.pushrequest.api;

public class UserInfo {

    public String biz;
    public String extra;
    public String id;
    public String timestamp;
    public int source;

    public UserInfo(String biz, String extra, String id, String timestamp, int source) {
        this.biz = biz;
        this.extra = extra;
        this.id = id;
        this.timestamp = timestamp;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "UserInfo{biz=" + biz + ", id=" + id + ", source=" + source + ", extra=" + extra + "}";
    }
}
