package com.dortefen.tribe.detail.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One reply under a post (an entry of "hot_reply_list" or "reply_list", or a sub-reply), with its
 * sub-replies and the manager menu of the reply.
 */
public class ReplyItemBean implements IDetailItemBean {
    public String replyId;
    public String uid;
    public String name;
    public String avatar;
    /** Profile protocol of the replier. */
    public String action;
    public String content;
    public String time;
    public boolean isVip;
    public String kol;
    public int isLike;
    public int likeCount;
    /** Protocol of the reply's own page. */
    public String replyAction;
    public String deleteUrl;
    public boolean selfReply;
    public ArrayList<HonorsBean> honors = new ArrayList<>();
    public Manager manager;
    public int subReplyCount;
    public ArrayList<ReplyItemBean> subReplyList;
    /** True for the hot area: the row then uses the hot reply type. */
    public boolean isHot;
    /** 1-based place of the reply in its area (for the logs). */
    public int location;
    /** Hides the divider under the row (the last hot reply before the expand row). */
    public boolean hideDivider;
    /** Text typed for a sub-reply and not sent yet. */
    public String draft;
    /** True once the viewer has replied to this reply on this page. */
    public boolean hasReplyUser;

    public ReplyItemBean() {
    }

    public ReplyItemBean(JSONObject jsonObject, boolean isHot) {
        this.isHot = isHot;
        replyId = jsonObject.optString("reply_id");
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        avatar = jsonObject.optString("avatar");
        action = jsonObject.optString("action");
        content = jsonObject.optString("content");
        time = jsonObject.optString("time");
        isVip = jsonObject.optBoolean("isVip");
        kol = jsonObject.optString("kol");
        isLike = jsonObject.optInt("is_like");
        likeCount = jsonObject.optInt("like_count");
        replyAction = jsonObject.optString("reply_action");
        deleteUrl = jsonObject.optString("deleteurl");
        selfReply = jsonObject.optInt("self_reply") == 1;
        subReplyCount = jsonObject.optInt("sub_reply_count");
        JSONArray honorArray = jsonObject.optJSONArray("honors");
        if (honorArray != null) {
            for (int i = 0; i < honorArray.length(); i++) {
                JSONObject honor = honorArray.optJSONObject(i);
                if (honor != null) {
                    honors.add(new HonorsBean(honor));
                }
            }
        }
        JSONObject managerObj = jsonObject.optJSONObject("manager");
        if (managerObj != null) {
            manager = new Manager();
            manager.ismanager = managerObj.optInt("ismanager");
            manager.report = managerObj.optString("report");
            manager.menu = new ArrayList<>();
            JSONArray menu = managerObj.optJSONArray("menu");
            if (menu != null) {
                for (int i = 0; i < menu.length(); i++) {
                    JSONObject menuObj = menu.optJSONObject(i);
                    if (menuObj == null) {
                        continue;
                    }
                    DetailBaseBean.ManagerMenu item = new DetailBaseBean.ManagerMenu();
                    item.icon = menuObj.optString("icon");
                    item.text = menuObj.optString("text");
                    item.url = menuObj.optString("url");
                    item.action = menuObj.optString("action");
                    item.bl_buttonvalue = menuObj.optString("bl_buttonvalue");
                    manager.menu.add(item);
                }
            }
        }
        subReplyList = parseSubReplies(jsonObject.optJSONArray("sub_list"));
    }

    /**
     * The sub-replies of a "sub_list" array, each an object holding its reply under "reply".
     */
    public static ArrayList<ReplyItemBean> parseSubReplies(JSONArray subList) {
        ArrayList<ReplyItemBean> list = new ArrayList<>();
        if (subList == null) {
            return list;
        }
        for (int i = 0; i < subList.length(); i++) {
            JSONObject sub = subList.optJSONObject(i);
            JSONObject reply = sub == null ? null : sub.optJSONObject("reply");
            if (reply != null) {
                list.add(new ReplyItemBean(reply, false));
            }
        }
        return list;
    }

    @Override
    public int getViewType() {
        return isHot
                ? 12  // TribeDetailAdapter.VIEW_TYPE_REPLY_HOT_ITEM
                : 14; // TribeDetailAdapter.VIEW_TYPE_REPLY_ALL_ITEM
    }

    public static class Manager {
        public int ismanager;
        public String report;
        public ArrayList<DetailBaseBean.ManagerMenu> menu;
    }
}
