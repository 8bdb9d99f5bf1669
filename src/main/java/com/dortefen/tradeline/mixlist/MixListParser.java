/*
 * Turns the text of one mixed-list answer into a MixListResponse. The filter bar is taken from
 * BaseParser's result, and each row of result.getListInfo.infolist is copied field by field into a
 * TemplateListBean. ListDataHandler sets this as its request parser, so it runs on the io thread
 * before the subscriber sees the response.
 */
package com.dortefen.tradeline.mixlist;

import android.text.TextUtils;

import com.dortefen.car.carfilter.filterparser.BaseParser;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.tradeline.model.MixListResponse;
import com.dortefen.tradeline.model.TemplateListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads one answer of the mixed list, in the list answer form:
 * {"status":"0","result":{"getListInfo":{"lastPage":false,"infolist":[{"infoid","list_name",
 * "full_path","action","title","sub_title","tag","right_tag","description","digit","digit_unit",
 * "date","img_src","sidDict"}]},"getFilterInfo":{filter fields}}}. The filter bar is read by the
 * list answer parser.
 */
class MixListParser extends AbstractParser<MixListResponse> {

    @Override
    public MixListResponse parse(String content) throws JSONException {
        MixListResponse response = new MixListResponse();
        // Empty or null text returns the new response untouched, without calling BaseParser or
        // throwing.
        if (TextUtils.isEmpty(content)) {
            return response;
        }
        response.filterBean = new BaseParser().parse(content).getFilter();
        // Text that is not a JSON object makes this constructor throw JSONException out of parse.
        // A missing result or getListInfo leaves listData unset, while filterBean is still filled
        // above.
        JSONObject result = new JSONObject(content).optJSONObject("result");
        JSONObject listInfo = result == null ? null : result.optJSONObject("getListInfo");
        if (listInfo != null) {
            MixListResponse.ListData listData = new MixListResponse.ListData();
            // A missing lastPage reads as false.
            listData.lastPage = listInfo.optBoolean("lastPage");
            listData.infoList = new ArrayList<>();
            JSONArray rows = listInfo.optJSONArray("infolist");
            // Without infolist, infoList stays an empty list, not null. Entries that are not
            // objects are skipped, so [{...}, 5, {...}] yields two beans.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                TemplateListBean bean = new TemplateListBean();
                bean.info_id = row.optString("infoid");
                bean.list_name = row.optString("list_name");
                bean.full_path = row.optString("full_path");
                // A missing action stays null, unlike the other fields, which read "" when absent.
                bean.action = row.optString("action", null);
                bean.title = row.optString("title");
                bean.sub_title = row.optString("sub_title");
                bean.tag = row.optString("tag");
                bean.right_tag = row.optString("right_tag");
                bean.description = row.optString("description");
                bean.digit = row.optString("digit");
                bean.digit_unit = row.optString("digit_unit");
                bean.date = row.optString("date");
                bean.img_src = row.optString("img_src");
                bean.sidDict = row.optString("sidDict");
                listData.infoList.add(bean);
            }
            response.listData = listData;
        }
        return response;
    }
}
