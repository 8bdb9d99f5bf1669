/*
 * Plain holder of the create-or-update answer; data and its action stay null until they are filled
 * in.
 */
package com.dortefen.tribe.live.model;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;

/**
 * 创建/更新直播间的结果：status 1 为成功，data.action 是开播页的协议（{@link LiveRecordBean#parse} 读取）。
 */
public class LiveCreateRoomBean implements BaseType, Serializable {
    public int status;
    public String message;
    public Data data;

    public static class Data implements Serializable {
        public String action;
    }
}
