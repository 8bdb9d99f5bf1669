package com.dortefen.tribe.detail.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The author row of a post ("user" block): who wrote it, the follow state and the author's marks.
 */
public class UserInfoBean extends AbsDetailItemParser implements IDetailItemBean {
    public String uid;
    public String name;
    public String avator;
    /** Profile protocol of the author. */
    public String action;
    public boolean isVip;
    public String time;
    /** "0" not followed, "1" followed, "2" following each other. */
    public String subscribe;
    /** "1" when the follow button shows. */
    public String show_subscribe;
    /** 1 when the viewer wrote the post. */
    public int self_article;
    /** Whether following the author earns ore (mining reward). */
    public boolean exist_ore;
    /** A hint under the author line (e.g. the "revise" tip of the author's own post). */
    public String tips;
    public ArrayList<HonorsBean> honors = new ArrayList<>();

    public UserInfoBean() {
    }

    public UserInfoBean(JSONObject jsonObject) {
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        avator = jsonObject.optString("avator");
        action = jsonObject.optString("action");
        isVip = jsonObject.optBoolean("isVip");
        time = jsonObject.optString("time");
        subscribe = jsonObject.optString("subscribe");
        show_subscribe = jsonObject.optString("show_subscribe");
        self_article = jsonObject.optInt("self_article");
        exist_ore = jsonObject.optBoolean("exist_ore");
        tips = jsonObject.optString("tips");
        JSONArray honorArray = jsonObject.optJSONArray("honors");
        if (honorArray != null) {
            for (int i = 0; i < honorArray.length(); i++) {
                JSONObject honor = honorArray.optJSONObject(i);
                if (honor != null) {
                    honors.add(new HonorsBean(honor));
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return 2; // TribeDetailAdapter.VIEW_TYPE_USER_INFO
    }
}
