package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

/**
 * The plain answer of a request (status 1 is success, message says what happened).
 */
public class ResultBean implements BaseType {
    public int status;
    public String message;
}
