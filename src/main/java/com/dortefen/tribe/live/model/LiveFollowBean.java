/*
 * Plain holder of a follow request's answer. toString prints all three fields on one line for
 * logging.
 */
package com.dortefen.tribe.live.model;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;

/**
 * 关注/取消关注主播的结果：status 1 为请求成功，subscribe 非 0 表示已关注。
 */
public class LiveFollowBean implements BaseType, Serializable {
    public int status;
    public String message;
    public int subscribe;

    @Override
    public String toString() {
        return "LiveFollowBean(status=" + status + ", message=" + message + ", subscribe=" + subscribe + ")";
    }
}
