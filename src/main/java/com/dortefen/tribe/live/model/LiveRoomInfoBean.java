/*
 * Pairs an SDK user with its parsed extra field; the constructor passes on any JSONException
 * thrown by LiveExtJsonBean.parse.
 */
package com.dortefen.tribe.live.model;

import com.dortefen.tribe.base.entity.BaseType;
import com.wbvideo.pushrequest.api.UserInfo;

import org.json.JSONException;

/**
 * 房间里的一位在线用户：SDK 的用户信息和解析后的扩展信息（头像、昵称）。
 */
public class LiveRoomInfoBean implements BaseType {
    public UserInfo info;
    public LiveExtJsonBean extJson;

    public LiveRoomInfoBean(UserInfo info) throws JSONException {
        this.info = info;
        this.extJson = LiveExtJsonBean.parse(info.extra);
    }
}
