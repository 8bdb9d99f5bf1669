package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment switch pushed into the live room (socket message 10002): 0 comments open, 1 closed,
 * -1 when left out.
 */
public class LiveCommentBean implements BaseType {
    public int comment = -1;

    /**
     * Null for empty text or text that is no JSON.
     */
    public static LiveCommentBean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            LiveCommentBean bean = new LiveCommentBean();
            bean.comment = new JSONObject(data).optInt("comment", -1);
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
