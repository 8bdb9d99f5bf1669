package com.dortefen.msgcenter.bean;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer to switching the receiving of one kind of message: status "0" = saved.
 */
public class MessageReceiveBean implements BaseType {
    public String status;
    public String msg;
}
