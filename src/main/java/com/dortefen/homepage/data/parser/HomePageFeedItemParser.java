package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads one item of a home feed list (the item's "type" picks the parser, see
 * HomePageFeedItemParserMatcher). An item that cannot be shown throws HomePageParserException and
 * is left out of the list.
 */
public abstract class HomePageFeedItemParser<T extends FeedItemBaseBean> {

    public abstract T parse(JSONObject json) throws HomePageParserException;

    /** The fields every item has: type, infoID, jumpAction, businessType, source, uninterest. */
    protected static void parseBase(JSONObject json, FeedItemBaseBean bean) {
        bean.setType(json.optString("type"));
        bean.setInfoID(json.optString("infoID"));
        bean.setJumpAction(json.optString("jumpAction"));
        bean.setBusinessType(json.optString("businessType"));
        bean.setSource(json.optString("source"));
        bean.setUninterest(new UninterestBeanParser().parse(json.optJSONObject("uninterest")));
    }

    /** The strings of an array (picture urls), empty ones left out; null without an array. */
    protected static ArrayList<String> parseStrings(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String value = array.optString(i);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    /** Throws when the value the item cannot be shown without is empty. */
    protected static String require(JSONObject json, String key) throws HomePageParserException {
        String value = json == null ? null : json.optString(key);
        if (TextUtils.isEmpty(value)) {
            throw new HomePageParserException("缺失" + key);
        }
        return value;
    }
}
