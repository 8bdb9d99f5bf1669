package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

/**
 * The reward (ore) given after a share: the toast's text, the ore count and where a tap goes.
 */
public class MineBean implements BaseType {
    public int status;
    public String message;
    public String toast_text;
    public String minerOre_count;
    public String toast_action;
}
