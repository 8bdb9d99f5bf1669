/*
 * Converts a picker request from a web page into a PublishPickerSelectBean and builds its nested
 * tree of tab data. parseWebjson reads the top-level fields and the tabSelectData object, and
 * parseTab fills one tab from each tab object. subTabs builds the recursive dataSource2 tree, and
 * strings turns a JSON array into a list of strings for both. Optional parts missing from the JSON
 * stay null, except tabDatas, which is always a list once tabSelectData exists.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PublishPickerSelectParser extends WebActionParser<PublishPickerSelectBean> {

    public static final String ACTION = PublishPickerSelectBean.ACTION;

    @Override
    public PublishPickerSelectBean parseWebjson(JSONObject jsonObject) throws Exception {
        PublishPickerSelectBean bean = new PublishPickerSelectBean();
        bean.callback = jsonObject.optString("callback");
        bean.forceShowHeader = jsonObject.optBoolean("forceShowHeader");
        // Without a "tabSelectData" object, bean.tabSelectData is left as the bean built it, and
        // only callback and forceShowHeader are set.
        JSONObject data = jsonObject.optJSONObject("tabSelectData");
        if (data != null) {
            PublishPickerSelectBean.TabSelectData selectData = new PublishPickerSelectBean.TabSelectData();
            selectData.selectColor = data.optString("selectColor");
            // A missing index reads as 0. It is checked against the tab count further down, once
            // the tabs are known.
            selectData.dataArrSel = data.optInt("dataArrSel");
            selectData.cateId = data.optString("cateId");
            selectData.blankCancle = data.optString("blankCancle");
            // sureButton and maiDianLog are created only when their objects exist in the JSON, so
            // code reading them must expect null.
            JSONObject sure = data.optJSONObject("sureButton");
            if (sure != null) {
                selectData.sureButton = new PublishPickerSelectBean.SureButton();
                selectData.sureButton.color = sure.optString("color");
            }
            JSONObject log = data.optJSONObject("maiDianLog");
            if (log != null) {
                selectData.maiDianLog = new PublishPickerSelectBean.MaiDianLog();
                selectData.maiDianLog.pageType = log.optString("pageType");
            }
            // tabDatas is created even when the JSON has no tab array, so the range check below
            // can always take its size.
            selectData.tabDatas = new ArrayList<>();
            JSONArray tabs = data.optJSONArray("tabDatas");
            if (tabs != null) {
                for (int i = 0; i < tabs.length(); i++) {
                    JSONObject tab = tabs.optJSONObject(i);
                    if (tab != null) {
                        selectData.tabDatas.add(parseTab(tab));
                    }
                }
            }
            // 选中的页签须在页签之内
            if (selectData.dataArrSel < 0 || selectData.dataArrSel >= selectData.tabDatas.size()) {
                // An index of -1, or of 3 with two tabs, falls back to 0. With no tabs at all, 0
                // is still stored even though there is no first tab to point at.
                selectData.dataArrSel = 0;
            }
            bean.tabSelectData = selectData;
        }
        return bean;
    }

    /**
     * Reads one tab object. The list fields go through strings, so each is null when absent and
     * otherwise keeps every entry, empty ones included, in order.
     */
    private PublishPickerSelectBean.TabInfoBean parseTab(JSONObject tab) {
        PublishPickerSelectBean.TabInfoBean info = new PublishPickerSelectBean.TabInfoBean();
        info.type = tab.optString("type");
        info.title = tab.optString("title");
        info.suggestHint = tab.optString("suggestHint");
        info.showSubList = tab.optBoolean("showSubList");
        info.step = tab.optInt("step");
        info.defaultValue = tab.optString("defaultValue");
        info.valueList = strings(tab.optJSONArray("valueList"));
        info.unit = strings(tab.optJSONArray("unit"));
        info.defaultSelect = strings(tab.optJSONArray("defaultSelect"));
        info.defaultSelectValue = strings(tab.optJSONArray("defaultSelectValue"));
        JSONArray source = tab.optJSONArray("dataSource");
        if (source != null) {
            // dataSource is a list of columns. A position that is not an array adds null, so
            // [["a"], 1] gives [[a], null].
            info.dataSource = new ArrayList<>();
            for (int i = 0; i < source.length(); i++) {
                info.dataSource.add(strings(source.optJSONArray(i)));
            }
        }
        info.dataSource2 = subTabs(tab.optJSONArray("dataSource2"));
        return info;
    }

    /**
     * Builds the nested option tree recursively: each item's "subList" is parsed the same way, so
     * the depth follows the JSON. A missing array returns null, and entries that are not objects
     * are skipped.
     */
    private List<PublishPickerSelectBean.SubTabInfoBean> subTabs(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<PublishPickerSelectBean.SubTabInfoBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            PublishPickerSelectBean.SubTabInfoBean sub = new PublishPickerSelectBean.SubTabInfoBean();
            sub.text = item.optString("text");
            sub.value = item.optString("value");
            sub.subList = subTabs(item.optJSONArray("subList"));
            list.add(sub);
        }
        return list;
    }

    /**
     * Converts every position with optString, keeping order and length. A missing array gives null
     * rather than an empty list.
     */
    private List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
