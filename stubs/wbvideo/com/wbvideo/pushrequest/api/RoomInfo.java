// Stand-in for the maker's video SDK (com.wbvideo.pushrequest.api.RoomInfo): a live room's state as the live server
// reports it: result code, status ("NORMAL", "CLOSE"...), channel, start time, online count, users who joined or left.
package com.wbvideo.pushrequest.api;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {

    public int code;
    public String status;
    public String channel_id;
    public String beginTimeInMS;
    public int onlineUser;
    public List<UserInfo> joinUserList = new ArrayList<>();
    public List<UserInfo> exitUserList = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getBeginTimeInMS() {
        return beginTimeInMS;
    }

    public int getOnlineUser() {
        return onlineUser;
    }

    public List<UserInfo> getJoinUserList() {
        return joinUserList;
    }

    public List<UserInfo> getExitUserList() {
        return exitUserList;
    }

    @Override
    public String toString() {
        return "RoomInfo{code=" + code + ", status=" + status + ", channel_id=" + channel_id + ", onlineUser="
                + onlineUser + "}";
    }
}
