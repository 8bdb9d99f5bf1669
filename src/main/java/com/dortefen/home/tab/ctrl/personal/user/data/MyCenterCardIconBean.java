/*
 * Parses the business_card_icon row. The base class first reads title, subtitle and
 * subtitle_action from the nested object. The same object is then reparsed with Gson into PreData,
 * whose title and right_info overwrite those values and whose first four content entries become
 * CardIconItem cells. Order matters: adaptDataFromJson runs second, so its title always replaces
 * the earlier one, even with null.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * DESCRIPTION: 卡片式icon样式的bean
 */
public class MyCenterCardIconBean extends MyCenterElementBaseData<CardIconItem> {
    private PreData data;

    public MyCenterCardIconBean(@NotNull JSONObject jsonObject) {
        // The no-argument base constructor skips the list and count setup, so itemCount stays at
        // TOTAL_ITEM_COUNT and list stays null until content is parsed.
        super();
        initDataFromJson(jsonObject.optJSONObject(getType()));
        adaptDataFromJson(jsonObject);
    }

    private void adaptDataFromJson(@NotNull JSONObject jsonObject) {
        // optString gives the nested object as JSON text, or an empty string when the key is
        // missing; Gson turns that into null, and the method stops.
        data = new Gson().fromJson(jsonObject.optString(getType()), PreData.class);
        if (data == null) {
            return;
        }
        setTitle(data.title);
        // Subtitle, action and logging fields come only from right_info; without it they keep the
        // values from initDataFromJson or stay null.
        if (data.right_info != null) {
            setSubtitle(data.right_info.titleX);
            setSubtitleAction(data.right_info.action);
            setPageType(data.right_info.pagetype);
            setActionType(data.right_info.type);
            setActionParam(data.right_info.params);
        }
        if (data.content != null && data.content.size() > 0) {
            int contentNum = data.content.size();
            // Caps the cells at four without any validity filter: 6 entries give 4 cells, and 3
            // entries give 3.
            int largerItemCount = contentNum >= 4 ? 4 : contentNum;
            list = new ArrayList<>(largerItemCount);
            for (int i = 0; i < largerItemCount; i++) {
                CardIconItem iconItem = CardIconItem.fromPreData(data.content.get(i));
                list.add(iconItem);
            }
        }
    }

    @NotNull
    @Override
    public String getType() {
        // Must match the key in MyCenterAdapter's itemTypeMap and the top-level JSON key. Because
        // the constructor calls it, it returns a constant.
        return "business_card_icon";
    }

    public static class PreData {
        /**
         * title : 我的勋章
         * right_info : {"title":"查看全部","action":"","pagetype":"Self/kaTicketPage","type":"jump"}
         * content : [{"title":"0 个粉丝 , 0 个关注","desc":"文字","mark":"red","rightnumber":"4","iconurl":"circular_user.png","action":"","type":"jump","style":"icon","number":"1200","pagetype":"MyselfPage","params":"open_close_card"}]
         */
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("right_info")
        @Expose
        private RightInfoBean right_info;
        @SerializedName("content")
        @Expose
        private List<ContentBean> content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public RightInfoBean getRight_info() {
            return right_info;
        }

        public void setRight_info(RightInfoBean right_info) {
            this.right_info = right_info;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }


    }
}
