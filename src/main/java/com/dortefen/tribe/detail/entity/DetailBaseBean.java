package com.dortefen.tribe.detail.entity;

import com.dortefen.tribe.base.entity.BaseType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The post detail reply (see DetailBaseBeanParser): status, message and the page data (the rows of
 * the post and its replies, the bottom reply bar, the manager menu, the share entries, the tips).
 */
public class DetailBaseBean implements BaseType {
    public String message;
    public int status;
    /** A fresh bean holds an empty post, the list the page starts on before the post is in. */
    public DetailData data = new DetailData();

    public static class DetailData {
        /** Id of the last reply shown, the cursor of the next reply page. */
        public String lastInfoId;
        public String securityCode;
        /** Title of the page's bar, when the post names one. */
        public String navTitle;
        public ListDataBean listDataBean = new ListDataBean();
        public BottomReply bottomReply;
        public Manager manager;
        public RightButtonStatus rightBtn;
        public ShareBean shareBean;
        public HashMap<String, String> logJsonParams;
        public Tips tips;
    }

    /**
     * The rows of the detail list and where the reply areas sit in it.
     */
    public static class ListDataBean {
        public ArrayList<IDetailItemBean> list = new ArrayList<>();
        /** Every hot reply, also the ones folded behind the expand row. */
        public ArrayList<IDetailItemBean> allReplyHotItemList;
        public UserInfoBean userInfoItemBean;
        public ReplyTitleBean allReplyTitleBean;
        public int curAllReplyTitleIndex = -1;
        public int curHotReplyTitleIndex = -1;
        public int curHotExpandIndex = -1;
        public int hotReplyCount;
        public int allReplyCount;
    }

    public static class BottomReply {
        public String likeCount;
        public String likeStatus;
        public String replyHint;
        public boolean isCollect;
    }

    public static class Manager {
        public ArrayList<ManagerMenu> menuList;
        public ManagerStatus status;
    }

    public static class ManagerMenu {
        public String icon;
        public String text;
        public String url;
        public String action;
        public String bl_buttonvalue;
        public String status;
        public String message;
        public int local;

        /**
         * The word a disabled entry shows (its toast), as the logs record it.
         */
        public String getLogString() {
            return message == null ? "" : message;
        }
    }

    public static class ManagerStatus {
        public String isHot;
        public String isTopping;
    }

    public static class RightButtonStatus {
        public String action;
        public String icon;
        public String type;
    }

    /**
     * One entry of the float panel (share or manager row): its label and icon (a server icon url,
     * or a drawable resource id in decimal).
     */
    public static class FloatPanelMenu {
        public String icon;
        public String text;
    }

    public static class Tips {
        public String type;
        public String usertype;
        public String action;
        public String text;
        public String click;
        public String message;
        public StyleBean style;
    }

    public static class StyleBean {
        public String color;
        public String font;
    }
}
