package com.dortefen.wbpush.parameter.bean;

/**
 * 个推通道透传的消息，内容与服务端消息相同
 */
public class GTMessageInfo extends MessageInfo {
}
