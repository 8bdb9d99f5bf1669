/*
 * Base for a whole row on the personal page that holds up to four child items of type T, plus a
 * title, a subtitle with its action, and page and action fields used for logging. The JSON
 * constructor reads the object stored under the subclass's getType() key, copies the text fields,
 * and sizes list from that object's list array. Subclasses that use the no-argument constructor
 * parse their own data instead. setActionParam also fills paramMap, so the param string and its
 * JSON form stay in step.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESCRIPTION: "我的"首页中最外层数据模型的基类，区别于{@link MyCenterItemBaseData}，该数据对象为整行的数据模型，其中包含子项对象T
 * <p>
 * 字段不统一的数据由json解析所得整体格式为
 * <p>
 * "type":{
 * "title":"我的服务",
 * "subtitle":"标题",
 * "subtitle_action":"jump_action",
 * "list":[...]
 * }
 */
public abstract class MyCenterElementBaseData<T> extends MyCenterBaseItemBean {
    /**
     * Upper bound on children per row; larger counts are clamped to it.
     */
    public static final int TOTAL_ITEM_COUNT = 4;
    private int mItemCount = TOTAL_ITEM_COUNT;

    /**
     * Raw list array exactly as given in the JSON; it is not trimmed to the item cap.
     */
    private JSONArray jsonArray;
    protected List<T> list;

    private String title;
    private String subtitle;
    private String subtitleAction;

    private String pageType;
    private String actionType;
    private String actionParam;

    /**
     * Holds one entry, json, which each setActionParam call replaces.
     */
    private HashMap<String, Object> paramMap = new HashMap<>(1);

    public MyCenterElementBaseData() {
        super();
    }


    public MyCenterElementBaseData(@NotNull JSONObject jsonObject) {
        super(jsonObject);
        // getType() runs inside the superclass constructor, before subclass fields are
        // initialized, so overrides must return a constant.
        JSONObject jObject = jsonObject.optJSONObject(getType());
        initDataFromJson(jObject);
        if (jObject.has("list")) {
            setJsonArray(jObject.optJSONArray("list"));
            // Example: a list of 7 gives mItemCount 7, which is clamped to 4 below; a list of 2
            // stays 2.
            mItemCount = jsonArray.length();
        } else {
            // A missing list is an error only for subclasses that override checkJsonHasList to
            // return true; otherwise the row has zero items.
            if (checkJsonHasList()) {
                throw new RuntimeException("缺少必要list字段");
            } else {
                mItemCount = 0;
            }
        }

        mItemCount = mItemCount >= TOTAL_ITEM_COUNT ? TOTAL_ITEM_COUNT : mItemCount;

        // The list is only pre-sized here and starts empty; subclasses add the children.
        list = new ArrayList<>(mItemCount);
    }

    @Override
    public boolean isDataValid() {
        // Returns true when there are no children, including when list was never created.
        return list == null || list.isEmpty();
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }


    /**
     * 初始化数据
     */
    protected void initDataFromJson(@NotNull JSONObject jObject) {
        // optString gives an empty string for missing keys, so these fields are non-null after
        // this call, though subclasses may later set them to null.
        title = jObject.optString("title");
        subtitle = jObject.optString("subtitle");
        subtitleAction = jObject.optString("subtitle_action");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitleAction() {
        return subtitleAction;
    }

    public void setSubtitleAction(String subtitleAction) {
        this.subtitleAction = subtitleAction;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, a null actionParam removes the key and leaves an empty object.
            jsonObject.put("iconname", actionParam);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
        paramMap.put("json", jsonObject);
    }

    public HashMap<String, Object> getParamMap() {
        return paramMap;
    }


    public boolean isSubValid() {
        // The subtitle counts as usable only when both its text and its action are present.
        return !TextUtils.isEmpty(subtitle) && !TextUtils.isEmpty(subtitleAction);
    }

    public boolean isLogParamValid() {
        // Logging needs both a page type and a param string.
        return !TextUtils.isEmpty(pageType) && !TextUtils.isEmpty(actionParam);
    }

    /**
     * json中是否必须包含list字段，默认不要求
     */
    protected boolean checkJsonHasList() {
        return false;
    }

}
