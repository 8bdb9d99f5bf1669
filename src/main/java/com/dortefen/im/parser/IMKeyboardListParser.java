/*
 * Builds the quick-reply list from a reply of the form {"code","msg","data":[..]}.
 * IMKeyboardListBean is not a BaseBean, so the status is read here rather than through BaseParser.
 * One item is appended per data object, in array order.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMKeyboardListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the quick replies of the chat keyboard ({"code", "msg", "data": [{text, richText}]}).
 */
public class IMKeyboardListParser extends AbstractParser<IMKeyboardListBean> {

    @Override
    public IMKeyboardListBean parse(String content) throws JSONException {
        IMKeyboardListBean bean = new IMKeyboardListBean();
        // Empty content returns code 0, because IMKeyboardListBean.code has no initializer, and an
        // empty data list.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // A reply without code reads as -1 here, which differs from the 0 of empty content.
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not objects are skipped, so [{..}, 5, {..}] yields two items.
                if (item == null) {
                    continue;
                }
                IMKeyboardListBean.IMKeyboardListItem listItem = new IMKeyboardListBean.IMKeyboardListItem();
                listItem.text = item.optString("text");
                listItem.richText = item.optString("richText");
                bean.data.add(listItem);
            }
        }
        return bean;
    }
}
