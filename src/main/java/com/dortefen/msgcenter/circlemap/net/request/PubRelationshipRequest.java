/*
 * Only a status code and a message; a success carries no data to read.
 */
package com.dortefen.msgcenter.circlemap.net.request;

/**
 * 改变与发布内容的用户的关系（带infoId）的回答：code为1时成功（CircleNet按json解析）。
 */
public class PubRelationshipRequest {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
