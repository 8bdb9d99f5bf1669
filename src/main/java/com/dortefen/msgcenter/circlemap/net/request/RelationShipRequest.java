/*
 * Same shape as PubRelationshipRequest: a status code and a message, with no payload.
 */
package com.dortefen.msgcenter.circlemap.net.request;

/**
 * 改变与一个用户的关系（喜欢/不喜欢/解除）的回答：code为1时成功（CircleNet按json解析）。
 */
public class RelationShipRequest {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
