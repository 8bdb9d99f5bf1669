package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

import java.util.ArrayList;

/**
 * The answer of a new reply to a post: the reply rows to add to the list of all replies.
 */
public class CommentBean implements BaseType {
    public int status;
    public String message;
    public ArrayList<IDetailItemBean> replyItemList;
}
