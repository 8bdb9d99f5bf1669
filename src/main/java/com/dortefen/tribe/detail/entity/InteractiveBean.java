package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The like / admire (tip) row of a post ("interactive" block), also the reply of a like request:
 * like count and state, the users who liked, the admire state with its money grades and bubble.
 */
public class InteractiveBean extends AbsDetailItemParser implements IDetailItemBean, BaseType {
    public int status;
    public String message;
    public LikeBean like;
    public LikeUsersBean like_users;
    public AdmireBean admireBean;
    public String countContent;
    /** Shows the coin mark beside share when a share earns coins. */
    public boolean showCoin;

    public InteractiveBean() {
    }

    public InteractiveBean(JSONObject jsonObject) {
        parse(jsonObject);
    }

    /**
     * Fills the bean from a reply block: like, like_users, admire, count_content.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject likeObj = jsonObject.optJSONObject("like");
        if (likeObj != null) {
            like = new LikeBean();
            like.count = likeObj.optString("count");
            like.state = likeObj.optString("state");
        }
        JSONObject usersObj = jsonObject.optJSONObject("like_users");
        if (usersObj != null) {
            like_users = new LikeUsersBean();
            like_users.total = usersObj.optInt("total");
            like_users.action = usersObj.optString("action");
            like_users.users = new ArrayList<>();
            JSONArray users = usersObj.optJSONArray("users");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user == null) {
                        continue;
                    }
                    UsersBean bean = new UsersBean();
                    bean.avator = user.optString("avator");
                    bean.action = user.optString("action");
                    bean.isVip = user.optBoolean("isVip");
                    bean.money_mark = user.optBoolean("money_mark");
                    bean.namelessToast = user.optString("namelesstoast");
                    like_users.users.add(bean);
                }
            }
        }
        JSONObject admireObj = jsonObject.optJSONObject("admire");
        admireBean = new AdmireBean();
        if (admireObj == null) {
            admireBean.isEmpty = true;
        } else {
            admireBean.parse(admireObj);
        }
        countContent = jsonObject.optString("count_content");
        showCoin = jsonObject.optBoolean("show_coin");
    }

    @Override
    public int getViewType() {
        return 8; // TribeDetailAdapter.VIEW_TYPE_INTERACTIVE
    }

    public static class LikeBean {
        public String count;
        /** "1" when the user likes the post. */
        public String state;
    }

    public static class LikeUsersBean {
        public int total;
        public String action;
        public ArrayList<UsersBean> users;
    }

    public static class UsersBean {
        public String avator;
        public String action;
        public boolean isVip;
        public boolean money_mark;
        public String namelessToast;
    }

    /**
     * The admire (tip) state of the post and the dialog's content: grades to pick, the user's
     * balance of ore and where to get more.
     */
    public static class AdmireBean {
        /** True when the post has no admire block: the admire button stays hidden. */
        public boolean isEmpty;
        public boolean admired;
        public boolean canAdmire = true;
        public String noAdmireToast;
        public int count;
        public String buttonTitle;
        public String url;
        public String infoid;
        public String name;
        public String avatar;
        public String holdOre;
        public String holdOreUnit;
        public String lackJump;
        public ArrayList<AdmireMoneyBean> admireMonies = new ArrayList<>();
        /** Seconds after the page shows before the admire bubble appears; 0 shows none. */
        public int startShowBubbleTime;
        /** Seconds the admire bubble stays. */
        public int showBubbleTime;
        public boolean shouldShowBubble;
        /** What made the bubble show ("time" or "like"), for the log. */
        public String admireBubbleType;
        public boolean admireCurrentPageShow;

        void parse(JSONObject jsonObject) {
            admired = jsonObject.optBoolean("admired");
            canAdmire = jsonObject.optBoolean("can_admire", true);
            noAdmireToast = jsonObject.optString("no_admire_toast");
            count = jsonObject.optInt("count");
            buttonTitle = jsonObject.optString("button_title");
            url = jsonObject.optString("url");
            infoid = jsonObject.optString("infoid");
            name = jsonObject.optString("name");
            avatar = jsonObject.optString("avatar");
            holdOre = jsonObject.optString("hold_ore");
            holdOreUnit = jsonObject.optString("hold_ore_unit");
            lackJump = jsonObject.optString("lack_jump");
            startShowBubbleTime = jsonObject.optInt("start_show_bubble_time");
            showBubbleTime = jsonObject.optInt("show_bubble_time");
            JSONArray monies = jsonObject.optJSONArray("admire_monies");
            if (monies != null) {
                for (int i = 0; i < monies.length(); i++) {
                    JSONObject money = monies.optJSONObject(i);
                    if (money == null) {
                        continue;
                    }
                    AdmireMoneyBean bean = new AdmireMoneyBean();
                    bean.gradeId = money.optInt("grade_id");
                    bean.money = money.optString("money");
                    bean.moneyUnit = money.optString("money_unit");
                    bean.ore = money.optString("ore");
                    bean.oreUnit = money.optString("ore_unit");
                    bean.defaultText = money.optString("default_text");
                    bean.buttonContent = money.optString("button_content");
                    bean.checked = money.optBoolean("checked");
                    admireMonies.add(bean);
                }
            }
        }
    }

    /**
     * One grade of the admire dialog: an amount of money and its price in ore.
     */
    public static class AdmireMoneyBean {
        public int gradeId;
        public String money;
        public String moneyUnit;
        public String ore;
        public String oreUnit;
        public String defaultText;
        public String buttonContent;
        public boolean checked;
    }
}
