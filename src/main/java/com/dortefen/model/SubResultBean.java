package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of a subscription request: status, code, message and the action to view it.
 */
public class SubResultBean implements BaseType {
    public String status;
    public String code;
    public String msg;
    public String action;
}
