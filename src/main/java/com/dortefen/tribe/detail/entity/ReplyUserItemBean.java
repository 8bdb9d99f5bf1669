package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

import java.util.ArrayList;

/**
 * The answer of a sub-reply: the reply's sub-replies to add and its new sub-reply count.
 */
public class ReplyUserItemBean implements BaseType {
    public int status;
    public String message;
    public int subReplyCount;
    public ArrayList<ReplyItemBean> subReplyList;
}
