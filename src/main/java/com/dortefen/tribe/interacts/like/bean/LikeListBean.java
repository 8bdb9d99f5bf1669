package com.dortefen.tribe.interacts.like.bean;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the users who liked a post; status 1 is a valid page, an empty list ends the paging.
 */
public class LikeListBean implements BaseType {
    public int status;
    public String message;
    /** The page's action-log fields, written with the first page's show log. */
    public JSONObject log_json;
    public ArrayList<LikeItemBean> likeItemList = new ArrayList<>();
}
