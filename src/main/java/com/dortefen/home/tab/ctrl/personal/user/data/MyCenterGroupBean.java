/*
 * Parses rows whose content is a list of rows of cells, turning each inner row into a list of
 * CardIconItem so one bean can fill a grid. Like MyCenterCardIconBean, it reads the base text
 * fields first and then reparses the same JSON with Gson into PreData, whose title and right_info
 * override them. Unlike that bean, it drops cells that CardIconItem.isValid reports as incomplete,
 * and it caps each inner row at four rather than capping the number of rows. Concrete subclasses
 * supply getType(), which must return a constant because construction calls it.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class MyCenterGroupBean extends MyCenterElementBaseData<List<CardIconItem>> {

    /**
     * Kept after parsing and visible to subclasses.
     */
    protected PreData data;

    public MyCenterGroupBean(@NotNull JSONObject jsonObject) {
        // The no-argument base constructor runs implicitly, so list stays null when content is
        // missing or empty.
        initDataFromJson(jsonObject.optJSONObject(getType()));
        adaptDataFromJson(jsonObject);
    }

    private void adaptDataFromJson(JSONObject jsonObject) {

        data = new Gson().fromJson(jsonObject.optString(getType()), PreData.class);
        if (data == null) {
            return;
        }
        setTitle(data.title);
        RightInfoBean rightInfoBean = data.right_info;
        if (rightInfoBean != null) {
            setSubtitle(rightInfoBean.titleX);
            setSubtitleAction(rightInfoBean.action);
            setPageType(rightInfoBean.pagetype);
            setActionType(rightInfoBean.type);
            setActionParam(rightInfoBean.params);
        }

        if (null != data.content && !data.content.isEmpty()) {
            // Created even if every inner row is later skipped, in which case list is empty.
            list = new ArrayList<>();

            for (List<ContentBean> content : data.content) {
                int contentNum = content.size();
                // Empty inner rows are skipped, so list indices need not match content indices.
                if (contentNum < 1) {
                    continue;
                }
                List<CardIconItem> items = new ArrayList<>();
                for (int i = 0; i < contentNum; i++) {
                    CardIconItem iconItem = CardIconItem.fromPreData(content.get(i));
                    // isValid returns true for incomplete cells, so only complete cells are kept.
                    if (!iconItem.isValid()) {
                        items.add(iconItem);
                    }
                }
                if (items.size() > 0) {
                    // Example: 6 valid cells keep the first 4 in a new copied list, 3 valid cells
                    // add the same items list unchanged, and a row with no valid cells is dropped.
                    int largerItemCount = items.size() > 4 ? 4 : items.size();
                    list.add(largerItemCount == items.size() ? items : new ArrayList<CardIconItem>(items.subList(0, largerItemCount)));
                }
            }
        }
    }

    public static class PreData {
        /**
         * title : 我的快服务
         * right_info : {"title":"","action":"","pagetype":"","type":"","params":""}
         * content : [[{"title":"出行","desc":"","mark":"","rightnumber":"","iconurl":"","action":"","type":"jump","style":"icon","number":"","pagetype":"MyselfPage","params":"icon_order"}]]
         */
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("right_info")
        @Expose
        private RightInfoBean right_info;
        /**
         * The outer array holds rows, and each inner array holds the cells of one row.
         */
        @SerializedName("content")
        @Expose
        private List<List<ContentBean>>
                content;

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

        public List<List<ContentBean>> getContent() {
            return content;
        }

        public void setContent(List<List<ContentBean>> content) {
            this.content = content;
        }


    }
}
