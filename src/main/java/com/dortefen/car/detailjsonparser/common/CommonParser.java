/*
 * Shared tag parsing for list and detail pages, working from raw JSON text with org.json.
 * parseTags reads an array and parseSingleTag reads one object, and both turn each object into a
 * CarCommonTagBean through parseTag. Malformed text never throws out of either method: the list
 * version returns an empty list, the single version returns null.
 */
package com.dortefen.car.detailjsonparser.common;

import android.text.TextUtils;

import com.dortefen.car.model.CarCommonTagBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 列表、详情页共用的标签解析
 */
public class CommonParser {

    /**
     * 标签数组的 JSON 文本解析为标签列表；空文本或格式不对时返回空列表
     */
    public static ArrayList<CarCommonTagBean> parseTags(String tagsJson) {
        // The list is created before any checks, so every path returns a non-null list.
        ArrayList<CarCommonTagBean> tags = new ArrayList<>();
        if (TextUtils.isEmpty(tagsJson)) {
            return tags;
        }
        try {
            // A parse failure here throws before any tag is added, so malformed text ends as an
            // empty list.
            JSONArray array = new JSONArray(tagsJson);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for elements that are not objects, so those are
                // skipped. For example [{"text":"a"}, "x", 3] yields one tag.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    tags.add(parseTag(item));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * 单个标签对象的 JSON 文本解析为标签；空文本或格式不对时返回 null
     */
    public static CarCommonTagBean parseSingleTag(String tagJson) {
        if (TextUtils.isEmpty(tagJson)) {
            return null;
        }
        try {
            return parseTag(new JSONObject(tagJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static CarCommonTagBean parseTag(JSONObject json) {
        CarCommonTagBean tag = new CarCommonTagBean();
        // optString gives "" for a missing key, so tag string fields are never null here.
        tag.text = json.optString("text");
        tag.stroke_color = json.optString("stroke_color");
        tag.text_color = json.optString("text_color");
        tag.border_color = json.optString("border_color");
        tag.image_width = json.optString("image_width");
        tag.imageUrl = json.optString("imageUrl");
        tag.darkImageUrl = json.optString("darkImageUrl");
        tag.left_image = json.optString("left_image");
        tag.icon = json.optString("icon");
        // optInt gives 0 when the key is missing or not numeric, and coerces numeric strings: "12"
        // becomes 12.
        tag.text_size = json.optInt("text_size");
        tag.font_text = json.optString("font_text");
        tag.tag_explain_title = json.optString("tag_explain_title");
        tag.tag_explain = json.optString("tag_explain");
        return tag;
    }
}
