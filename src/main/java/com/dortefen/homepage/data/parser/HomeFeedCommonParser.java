/*
 * Parses a feed response into a HomeFeedCommonBean. It checks the response code, copies "guide",
 * and turns each element of "list" into a bean through the parser that
 * HomePageFeedItemParserMatcher picks from the item's type and the tab key given at construction.
 * A code other than OK, or a missing list, returns an empty bean instead of throwing. Items with
 * no type or no parser, and items whose parser throws or returns null, are skipped one at a time,
 * so a single bad item does not drop the rest. Only malformed top-level JSON raises JSONException.
 */
package com.dortefen.homepage.data.parser;

import android.text.TextUtils;

import com.dortefen.commons.Collector;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.homepage.data.HomePageFeedItemParserMatcher;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.bean.HomeFeedBean;
import com.dortefen.homepage.data.bean.HomeFeedCommonBean;
import com.dortefen.homepage.data.exception.HomePageParserException;
import com.dortefen.homepage.utils.HomePageABTestLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用型（单一数据类型）
 */
public class HomeFeedCommonParser extends HomeFeedBaseParser {
    private static final String TAG = HomeFeedCommonParser.class.getSimpleName();
    private static final int RESPONSE_STATUS_CODE_OK = 580200;
    private String tabKey;

    public HomeFeedCommonParser(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public HomeFeedBean parse(String json) throws JSONException {
        LOGGER.i("homepage", "feed: " + json);
        JSONObject data = new JSONObject(json);
        Collector.write(TAG, HomeFeedCommonParser.class, "parse feed response code = ", data.opt("code"), " msg = ", data.opt("msg"));
        HomeFeedCommonBean result = new HomeFeedCommonBean();
        // Returning early here also skips the AB test log and the guide.
        if (data.optInt("code") != RESPONSE_STATUS_CODE_OK) {
            return result;
        }
        HomePageABTestLogUtils.writeAbTestActionLog(data);
        if(data.has("guide")){
            String guide = data.optString("guide");
            result.guide = guide;
        }
        JSONArray contents = data.optJSONArray("list");
        if (contents == null) {
            return result;
        }
        Group group = new Group();

        for (int i = 0; i < contents.length(); i++) {
            JSONObject object = contents.optJSONObject(i);
            // optString yields an empty string for a missing "type", so this check drops untyped
            // items before getString below is reached.
            if (object == null || TextUtils.isEmpty(object.optString("type"))) {
                continue;
            }
            HomePageFeedItemParser parser = HomePageFeedItemParserMatcher.match(object.getString("type"), tabKey);
            if (parser == null) {
                continue;
            }
            FeedItemBaseBean baseBean = null;
            try {
                baseBean = parser.parse(object);
            } catch (HomePageParserException e) {
                LOGGER.e(TAG, e.getMessage(), e);
            }

            if (baseBean == null) {
                continue;
            }
            group.add(baseBean);
        }

        // The list is set even when the group is empty, for example when every item was skipped.
        result.setList(group);
        return result;
    }
}
