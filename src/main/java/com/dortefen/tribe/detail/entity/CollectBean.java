package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

/**
 * The answer of a collect / uncollect request: whether the post is collected now.
 */
public class CollectBean implements BaseType {
    public int status;
    public String message;
    public boolean iscollect;
}
