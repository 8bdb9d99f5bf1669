package com.dortefen.tribe.interacts.like.bean;

import com.dortefen.tribe.detail.entity.HonorsBean;

import java.util.ArrayList;

/**
 * One user in the list of who liked a post: profile, follow state and the marks shown beside the name.
 */
public class LikeItemBean {
    public String uid;
    public String name;
    public String avator;
    /** Profile protocol; empty for a private user. */
    public String action;
    /** Toast shown instead of the profile of a private user. */
    public String namelesstoast;
    public boolean isVip;
    /** Icon of the user's KOL mark. */
    public String kol;
    public String badge;
    public String badge_action;
    public String time;
    /** 1 when the row is the user who looks at the list. */
    public int is_self;
    /** 0 not followed, 1 followed, 2 following each other. */
    public int subscribe;
    /** True when the user admired (tipped) the post. */
    public boolean moneyMark;
    public ArrayList<TagBean> tagList = new ArrayList<>();
    public ArrayList<HonorsBean> honors = new ArrayList<>();

    public static class TagBean {
        public String content;
    }
}
