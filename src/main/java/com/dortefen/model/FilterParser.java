/*
 * Turns a filter JSON string or object into a FilterBean. parse(String) maps empty input to an
 * empty bean and otherwise builds a JSONObject, which throws JSONException on malformed text;
 * parse(JSONObject) sets the filter type, fills each named filter slot through item and the three
 * more lists through items, then copies the list name from fixedparas. item reads one filter and
 * follows its child recursively, and keys that are missing fall back to the optString and
 * optBoolean defaults instead of failing.
 */
package com.dortefen.model;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the filters of a list page into a {@link FilterBean}:
 * {"filtertype":"cmc|cmcs","filters":{"local":item,"subway":item,"sort":item,"range":item,
 * "key":item,"one":item,"two":item,"three":item,"three_rely_area":item,"three_no_rely_area":item,
 * "four_rely_area":item,"four_no_rely_area":item,"more_one":[item],"more_two":[item],
 * "more_three":[item]},"fixedparas":{"cate_l2_listname":""}}, where an item is
 * {"id","name","txt","selected","unit","show","showrange","areadefault","data":[{"txt","url","value",
 * "selected","parent"}],"child":item}.
 */
public class FilterParser extends AbstractParser<FilterBean> {

    @Override
    public FilterBean parse(String content) throws JSONException {
        // Null or empty input gives an empty bean with no exception; only non-empty malformed text
        // throws.
        if (TextUtils.isEmpty(content)) {
            return new FilterBean();
        }
        return parse(new JSONObject(content));
    }

    @Override
    public FilterBean parse(JSONObject json) {
        FilterBean bean = new FilterBean();
        // A null object also yields an empty bean, matching the empty-string case above.
        if (json == null) {
            return bean;
        }
        // Any filtertype other than exactly "cmcs", including a missing one, becomes cmc.
        bean.setFilterType("cmcs".equals(json.optString("filtertype")) ? FilterBean.FilterType.cmcs : FilterBean.FilterType.cmc);
        JSONObject filters = json.optJSONObject("filters");
        if (filters != null) {
            // A missing key makes optJSONObject return null and item return null, so each slot
            // whose key is absent is set to null.
            bean.setAreaFilterItemBean(item(filters.optJSONObject("local")));
            bean.setSubwayFilterItemBean(item(filters.optJSONObject("subway")));
            bean.setSortFilterItemBean(item(filters.optJSONObject("sort")));
            bean.setRangeFilterItemBean(item(filters.optJSONObject("range")));
            bean.setKeyFilterItemBean(item(filters.optJSONObject("key")));
            bean.setFirstFilterItemBean(item(filters.optJSONObject("one")));
            bean.setSecondFilterItemBean(item(filters.optJSONObject("two")));
            bean.setThirdFilterItemBean(item(filters.optJSONObject("three")));
            bean.setThreeFilterItemBeanRelyArea(item(filters.optJSONObject("three_rely_area")));
            bean.setThreeFilterItemBeanNoRelyArea(item(filters.optJSONObject("three_no_rely_area")));
            bean.setFourFilterItemBeanRelyArea(item(filters.optJSONObject("four_rely_area")));
            bean.setFourFilterItemBeanNoRelyArea(item(filters.optJSONObject("four_no_rely_area")));
            // When filters exists, each more list is set even if its array is absent, then as an
            // empty list; when filters is absent, none of these setters runs.
            bean.setMoreRemoveOneFilterItemBean(items(filters.optJSONArray("more_one")));
            bean.setMoreRemoveTwoFilterItemBean(items(filters.optJSONArray("more_two")));
            bean.setMoreRemoveThreeFilterItemBean(items(filters.optJSONArray("more_three")));
        }
        JSONObject fixed = json.optJSONObject("fixedparas");
        if (fixed != null) {
            // optString returns "" for a missing key, so a fixedparas object without the name sets
            // an empty name.
            bean.getFilterFixedparasBean().setCate_l2_listname(fixed.optString("cate_l2_listname"));
        }
        return bean;
    }

    private static ArrayList<FilterItemBean> items(JSONArray array) {
        ArrayList<FilterItemBean> list = new ArrayList<FilterItemBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects come back null from optJSONObject and are skipped;
                // for [{..}, 5] the list gets one item.
                FilterItemBean item = item(array.optJSONObject(i));
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private static FilterItemBean item(JSONObject json) {
        if (json == null) {
            return null;
        }
        FilterItemBean item = new FilterItemBean();
        item.setId(json.optString("id"));
        item.setName(json.optString("name"));
        item.setTxt(json.optString("txt"));
        item.setSelected(json.optString("selected"));
        item.setUnit(json.optString("unit"));
        // show defaults to true when the key is absent, while showrange and areadefault default to
        // false.
        item.setShow(json.optBoolean("show", true));
        item.setShowrange(json.optBoolean("showrange"));
        item.setAreaDefault(json.optBoolean("areadefault"));
        JSONArray data = json.optJSONArray("data");
        ArrayList<FilterDataBean> values = new ArrayList<FilterDataBean>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject v = data.optJSONObject(i);
                // Data entries that are not objects are skipped, so a bad entry drops only itself.
                if (v == null) {
                    continue;
                }
                FilterDataBean value = new FilterDataBean();
                value.setTxt(v.optString("txt"));
                value.setUrl(v.optString("url"));
                value.setValue(v.optString("value"));
                value.setSelected(v.optBoolean("selected"));
                value.setParent(v.optBoolean("parent"));
                values.add(value);
            }
        }
        // The value list is always set, empty when data is absent or holds no objects.
        item.setFilterDataBeans(values);
        // Recursion follows child objects to any depth and stops where a child key is missing,
        // leaving the last child as null.
        item.setChildFilterItemBean(item(json.optJSONObject("child")));
        return item;
    }
}
