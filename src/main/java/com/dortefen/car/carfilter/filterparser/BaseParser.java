/*
 * Turns the car list answer into one CarBaseListBean. parse reads the envelope, then hands each of
 * the three optional result parts to its own reader, so an answer asking only for the list or only
 * for the filter fills only those fields. The filter part is built by parseFilter, which recurses
 * through parseItem and parseItems into trees of FilterItemBean with parent links, and reads tags
 * and the quick filter through parseTags and parseQuickFilter. Every read here uses the lenient
 * opt getters of org.json, so a missing key yields an empty string, false, 0 or null instead of an
 * exception.
 */
package com.dortefen.car.carfilter.filterparser;

import android.text.TextUtils;

import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.parser.CarSearchDefaultWordParser;
import com.dortefen.car.parser.CarSearchImplyParser;
import com.dortefen.car.parser.ListDataParser;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.MarkerBean;
import com.dortefen.tradeline.model.CarFastFilterItemBean;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.CarQuickFilterBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.MapBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses the answer of the car list request, whose "action" parameter names the parts wanted
 * ("getListInfo", "getFilterInfo", or both):
 * {"status":"0","msg":"","result":{"getListInfo":{list fields, "reentries":"..",
 * "searchImply":[..], "carDefaultWord":[..]},"getFilterInfo":{filter fields},
 * "getMapInfo":{"list":[{"lat","lon","title","url","pagetype","pointMapType","regionname",
 * "regioncount","minprice","params","detailaction"}]}}}.
 * The list part goes through {@link ListDataParser}, the search hints through
 * {@link CarSearchImplyParser} and {@link CarSearchDefaultWordParser}; the filter part is read here
 * into a {@link FilterBean}. The response text is kept in the bean so a cached copy can be parsed again.
 */
public class BaseParser extends AbstractParser<CarBaseListBean> {

    /**
     * Null or empty content returns an empty bean with no text stored. Otherwise the text is
     * stored before it is parsed, and status and msg are read as strings, so a numeric status 0
     * comes back as "0".
     */
    @Override
    public CarBaseListBean parse(String content) throws JSONException {
        CarBaseListBean bean = new CarBaseListBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        bean.setJson(content);
        JSONObject json = new JSONObject(content);
        bean.setStatus(json.optString("status"));
        bean.setMsg(json.optString("msg"));
        // Without a result object the bean carries only the text, status and msg.
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return bean;
        }
        // The list part is turned back into text because the list and search-hint parsers take a
        // String; both of them read the same getListInfo object.
        JSONObject listInfo = result.optJSONObject("getListInfo");
        if (listInfo != null) {
            ListDataBean listData = new ListDataParser().parse(listInfo.toString());
            // the page status of a list part is the answer's (the next-page loads check it there)
            listData.setStatus(bean.getStatus());
            bean.setListData(listData);
            bean.setCarReentries(listInfo.optString("reentries"));
            bean.setSearchImplyBean(new CarSearchImplyParser().parse(listInfo.toString()));
            // The default words are parsed only when carDefaultWord is an array; otherwise that
            // field of the bean stays unset.
            JSONArray defaultWord = listInfo.optJSONArray("carDefaultWord");
            if (defaultWord != null) {
                bean.setCarDefaultWord(new CarSearchDefaultWordParser().parse(defaultWord.toString()));
            }
        }
        // The filter and map parts are independent of the list part and of each other; an absent
        // one leaves its field unset.
        JSONObject filterInfo = result.optJSONObject("getFilterInfo");
        if (filterInfo != null) {
            bean.setFilter(parseFilter(filterInfo));
        }
        JSONObject mapInfo = result.optJSONObject("getMapInfo");
        if (mapInfo != null) {
            bean.setMapData(parseMap(mapInfo));
        }
        return bean;
    }

    /**
     * Builds one marker per object in list, in order, keeping every field, coordinates included,
     * as the raw string ("" when absent). Entries that are not objects are skipped, and a missing
     * list gives a MapBean with no markers added.
     */
    private MapBean parseMap(JSONObject json) {
        MapBean map = new MapBean();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject point = list.optJSONObject(i);
            if (point == null) {
                continue;
            }
            MarkerBean marker = new MarkerBean();
            marker.setLat(point.optString("lat"));
            marker.setLon(point.optString("lon"));
            marker.setTitle(point.optString("title"));
            marker.setUrl(point.optString("url"));
            marker.setPagetype(point.optString("pagetype"));
            marker.setPointMapType(point.optString("pointMapType"));
            marker.setRegionName(point.optString("regionname"));
            marker.setRegionCount(point.optString("regioncount"));
            marker.setMinprice(point.optString("minprice"));
            marker.setParams(point.optString("params"));
            marker.setDetailAction(point.optString("detailaction"));
            map.getList().add(marker);
        }
        return map;
    }

    /**
     * Reads the top fields of the filter part, then each named panel (one to four, local, sort,
     * more) as a single root item tree, and filterItems and singleFilter as lists of trees; roots
     * get a null parent. Absent panels and lists come back as null, not empty.
     */
    private FilterBean parseFilter(JSONObject json) {
        FilterBean filter = new FilterBean();
        filter.setId(json.optString("id"));
        filter.setType(json.optString("type"));
        filter.setFilterType(json.optString("filterType"));
        filter.setShowKey(json.optString("showKey"));
        filter.setSubCondition(json.optString("subCondition"));
        filter.setHasSub(json.optBoolean("hasSub"));
        filter.setCarToastText(json.optString("carToastText"));
        filter.setOneFilterItemBean(parseItem(json.optJSONObject("one"), null));
        filter.setTwoFilterItemBean(parseItem(json.optJSONObject("two"), null));
        filter.setThreeFilterItemBean(parseItem(json.optJSONObject("three"), null));
        filter.setFourFilterItemBean(parseItem(json.optJSONObject("four"), null));
        filter.setLocalFilterItemBean(parseItem(json.optJSONObject("local"), null));
        filter.setSortBeans(parseItem(json.optJSONObject("sort"), null));
        filter.setMoreBeans(parseItem(json.optJSONObject("more"), null));
        filter.setFilterIiems(parseItems(json.optJSONArray("filterItems"), null));
        filter.setSingleFilter(parseItems(json.optJSONArray("singleFilter"), null));
        filter.setTagList(parseTags(json.optJSONArray("tagList")));
        filter.setCarQuickFilterBean(parseQuickFilter(json.optJSONObject("quickFilter")));
        return filter;
    }

    /**
     * Builds one option and, recursively, its subList and subMap children, passing itself as their
     * parent so a chosen leaf can be walked back up to its root. show defaults to true when
     * absent, while every other flag defaults to false. hasSubMap is true only when subMap yields
     * at least one object: "subMap":[] gives an empty list and false, and no subMap gives null and
     * false.
     */
    private FilterItemBean parseItem(JSONObject json, FilterItemBean parent) {
        if (json == null) {
            return null;
        }
        FilterItemBean item = new FilterItemBean();
        item.setId(json.optString("id"));
        item.setText(json.optString("text"));
        item.setValue(json.optString("value"));
        item.setType(json.optString("type"));
        item.setAction(json.optString("action"));
        item.setSelectedText(json.optString("selectedText"));
        item.setFilterType(json.optString("filterType"));
        item.setFiltercate(json.optString("filtercate"));
        item.setCmcspid(json.optString("cmcspid"));
        item.setListIcon(json.optString("listIcon"));
        item.setListIconUrl(json.optString("listIconUrl"));
        item.setHotTitle(json.optString("hotTitle"));
        item.setPinyin(json.optString("pinyin"));
        item.setConfirmText(json.optString("confirmText"));
        item.setFilterTips(json.optString("filterTips"));
        item.setSquareColor(json.optString("squareColor"));
        item.setSelected(json.optBoolean("selected"));
        item.setParent(json.optBoolean("parent"));
        item.setShow(json.optBoolean("show", true));
        item.setUseChildSelected(json.optBoolean("useChildSelected"));
        item.setParentItemBean(parent);
        item.setSubList(parseItems(json.optJSONArray("subList"), item));
        ArrayList<FilterItemBean> subMap = parseItems(json.optJSONArray("subMap"), item);
        item.setSubMap(subMap);
        item.setHasSubMap(subMap != null && !subMap.isEmpty());
        item.setTagList(parseTags(json.optJSONArray("tagList")));
        return item;
    }

    /**
     * Returns null for an absent array, so callers can tell it from an empty one. Null and
     * non-object entries are dropped because parseItem returns null for them, so [{..}, 3, {..}]
     * gives two items.
     */
    private ArrayList<FilterItemBean> parseItems(JSONArray array, FilterItemBean parent) {
        if (array == null) {
            return null;
        }
        ArrayList<FilterItemBean> items = new ArrayList<FilterItemBean>();
        for (int i = 0; i < array.length(); i++) {
            FilterItemBean item = parseItem(array.optJSONObject(i), parent);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Follows the same rules as parseItems for profession tags: null for an absent array,
     * non-object entries skipped, missing strings read as "" and selected as false.
     */
    private ArrayList<CarFilterProfessionItemBean> parseTags(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<CarFilterProfessionItemBean> tags = new ArrayList<CarFilterProfessionItemBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CarFilterProfessionItemBean tag = new CarFilterProfessionItemBean();
            tag.setId(json.optString("id"));
            tag.setText(json.optString("text"));
            tag.setValue(json.optString("value"));
            tag.setSelected(json.optBoolean("selected"));
            tag.setActiontype(json.optString("actiontype"));
            tag.setCmcspid(json.optString("cmcspid"));
            tag.setListName(json.optString("listName"));
            tags.add(tag);
        }
        return tags;
    }

    /**
     * quickFilterLevel reads as 0 when absent. The item list is set only when carQuickFilterList
     * is an array, so otherwise it stays unset rather than empty.
     */
    private CarQuickFilterBean parseQuickFilter(JSONObject json) {
        if (json == null) {
            return null;
        }
        CarQuickFilterBean quick = new CarQuickFilterBean();
        quick.setQuickFilterLevel(json.optInt("quickFilterLevel"));
        JSONArray list = json.optJSONArray("carQuickFilterList");
        if (list != null) {
            ArrayList<CarFastFilterItemBean> items = new ArrayList<CarFastFilterItemBean>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject itemJson = list.optJSONObject(i);
                if (itemJson == null) {
                    continue;
                }
                CarFastFilterItemBean item = new CarFastFilterItemBean();
                item.setId(itemJson.optString("id"));
                item.setText(itemJson.optString("text"));
                item.setSubText(itemJson.optString("subText"));
                item.setValue(itemJson.optString("value"));
                item.setIcon(itemJson.optString("icon"));
                item.setActionType(itemJson.optString("actionType"));
                item.setCmcspid(itemJson.optString("cmcspid"));
                item.setSelected(itemJson.optBoolean("selected"));
                items.add(item);
            }
            quick.setCarQuickFilterList(items);
        }
        // The "array" object is copied key by key into a plain HashMap; values keep their org.json
        // types, so nested objects stay JSONObject and arrays stay JSONArray.
        JSONObject array = json.optJSONObject("array");
        if (array != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = array.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, array.opt(key));
            }
            quick.setArray(map);
        }
        return quick;
    }
}
