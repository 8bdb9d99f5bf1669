package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

/**
 * The answer of a like on a reply: status and message, and the reply's like state and count after it.
 */
public class ThumbAnswerBean implements BaseType {
    public int status;
    public String message;
    public int isLike;
    public int likeCount;
}
