/*
 * Turns the history collection answer into a CacheGroup of HistoryCollectBean, one for each object
 * in the data array, and stores the full answer text on the group.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.CacheGroup;
import com.dortefen.model.HistoryCollectBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the collected posts of the history page ({"data":[{"infoid","title","url","pic",
 * "price","time","action"}]}) and keeps the json so it can be cached again.
 */
public class HistoryCollectParser extends AbstractParser<CacheGroup<HistoryCollectBean>> {

    @Override
    public CacheGroup<HistoryCollectBean> parse(String content) throws JSONException {
        CacheGroup<HistoryCollectBean> group = new CacheGroup<HistoryCollectBean>();
        if (TextUtils.isEmpty(content)) {
            return group;
        }
        // The stored text is the exact content passed in, not a re-serialised copy of the parsed
        // object.
        group.setDataJson(content);
        JSONArray array = new JSONObject(content).optJSONArray("data");
        // A missing data array yields an empty group that still carries the text; entries that are
        // not objects are skipped.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                HistoryCollectBean bean = new HistoryCollectBean();
                bean.setInfoid(item.optString("infoid"));
                bean.setTitle(item.optString("title"));
                bean.setUrl(item.optString("url"));
                // The json key is pic while the bean field is picUrl.
                bean.setPicUrl(item.optString("pic"));
                bean.setPrice(item.optString("price"));
                bean.setTime(item.optString("time"));
                bean.setAction(item.optString("action"));
                group.add(bean);
            }
        }
        return group;
    }
}
