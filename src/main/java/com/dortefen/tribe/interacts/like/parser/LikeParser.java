/*
 * Turns the JSON text of one like-list page into a LikeListBean. Status and message are read from
 * the top level first; then, if a data object is present, its log_json is kept and each user
 * object in list becomes a LikeItemBean through parseItem. Missing fields fall back to the
 * org.json defaults (empty string, 0, false) instead of failing. Text that is not a JSON object
 * makes the JSONObject constructor throw.
 */
package com.dortefen.tribe.interacts.like.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.HonorsBean;
import com.dortefen.tribe.interacts.like.bean.LikeItemBean;
import com.dortefen.tribe.interacts.like.bean.LikeListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of the like list: {"status", "message", "data": {"log_json": {…}, "list": [user…]}}.
 */
public class LikeParser extends AbstractParser<LikeListBean> {

    @Override
    public LikeListBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        LikeListBean bean = new LikeListBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // Without a data object the page still carries its status and message, with log_json null
        // and an empty likeItemList.
        if (data == null) {
            return bean;
        }
        bean.log_json = data.optJSONObject("log_json");
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Entries that are not objects are skipped, so likeItemList can be shorter than
                // the JSON array.
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    bean.likeItemList.add(parseItem(item));
                }
            }
        }
        return bean;
    }

    /**
     * Builds one user row. A row without is_self or subscribe reads as 0 for both: not the viewer,
     * not followed.
     */
    private LikeItemBean parseItem(JSONObject item) {
        LikeItemBean bean = new LikeItemBean();
        bean.uid = item.optString("uid");
        bean.name = item.optString("name");
        bean.avator = item.optString("avator");
        bean.action = item.optString("action");
        bean.namelesstoast = item.optString("namelesstoast");
        bean.isVip = item.optBoolean("isVip");
        bean.kol = item.optString("kol");
        bean.badge = item.optString("badge");
        bean.badge_action = item.optString("badge_action");
        bean.time = item.optString("time");
        bean.is_self = item.optInt("is_self");
        bean.subscribe = item.optInt("subscribe");
        // The JSON key is money_mark, unlike the camelCase field it fills.
        bean.moneyMark = item.optBoolean("money_mark");
        JSONArray tags = item.optJSONArray("tag_list");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                // Non-object tag entries are skipped; a tag object without content gets an empty
                // string.
                JSONObject tag = tags.optJSONObject(i);
                if (tag != null) {
                    LikeItemBean.TagBean tagBean = new LikeItemBean.TagBean();
                    tagBean.content = tag.optString("content");
                    bean.tagList.add(tagBean);
                }
            }
        }
        JSONArray honors = item.optJSONArray("honors");
        if (honors != null) {
            for (int i = 0; i < honors.length(); i++) {
                JSONObject honor = honors.optJSONObject(i);
                if (honor != null) {
                    // Each honor object is handed whole to HonorsBean, which reads its own fields.
                    bean.honors.add(new HonorsBean(honor));
                }
            }
        }
        return bean;
    }
}
