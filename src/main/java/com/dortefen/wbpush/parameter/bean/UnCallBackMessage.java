/*
 * Wraps one held-back message model, matching the UnCallBackMessage table's columns.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 尚未回调给业务的消息（业务监听未注册时暂存）
 */
public class UnCallBackMessage {
    public PushMessageModel pushMessageModel;
}
