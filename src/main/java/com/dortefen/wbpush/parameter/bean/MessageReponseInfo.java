/*
 * Plain holder of a generic reply: status code, text and a raw data string.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 普通接口返回：状态码、描述与数据
 */
public class MessageReponseInfo {
    public int msgCode;
    public String msgdesc;
    public String data;
}
