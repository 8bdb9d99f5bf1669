/*
 * Builds a FilterHistoryItemBean from saved filter text, keeping the raw text and filling the left
 * and right beans that the item already holds.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.FilterHistoryItemBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the details kept with a saved filter: {"filterid":1,"left":{"infoid","title","pic_url"},
 * "right":{...}}; the json itself is kept too.
 */
public class FilterHistoryItemParser extends AbstractParser<FilterHistoryItemBean> {

    @Override
    public FilterHistoryItemBean parse(String content) throws JSONException {
        FilterHistoryItemBean bean = new FilterHistoryItemBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // The raw text is stored only after it has parsed as an object, so invalid text throws
        // before anything is set.
        bean.setDataJson(content);
        bean.setFilterId(json.optInt("filterid"));
        // read writes into the beans returned by the getters; a missing side leaves that bean as
        // it was, and missing keys inside a side become empty strings.
        read(json.optJSONObject("left"), bean.getLeftBean());
        read(json.optJSONObject("right"), bean.getRightBean());
        return bean;
    }

    private static void read(JSONObject json, FilterHistoryItemBean.FilterHistoryDataBean bean) {
        if (json == null) {
            return;
        }
        bean.setInfoId(json.optString("infoid"));
        bean.setTitle(json.optString("title"));
        bean.setPic_url(json.optString("pic_url"));
    }
}
