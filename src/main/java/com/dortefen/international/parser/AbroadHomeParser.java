/*
 * Parses the home response into an AbroadHomeBean: the top-level strings, an optional header of
 * three entries, and the data array read in order. Each recognised module becomes a module object
 * appended to jsonData. A smallad module becomes an AbroadSmallImageAdCtrl around a bean that
 * carries the page type, and a news module becomes an AbroadNewsCtrl around its entries. Modules
 * of other types and non-object entries are skipped. Missing string keys become empty text through
 * optString, and only malformed top-level json throws.
 */
package com.dortefen.international.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.international.bean.AbroadHeaderBean;
import com.dortefen.international.bean.AbroadHomeBean;
import com.dortefen.international.bean.AbroadNewsWrapBean;
import com.dortefen.international.bean.AbroadSmallImageAdBean;
import com.dortefen.international.ctrl.AbroadNewsCtrl;
import com.dortefen.international.ctrl.AbroadSmallImageAdCtrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外首页 json：{"code","indexver","pagetype","cityname",
 * "header":{"jump":{"title","url","action"},"pub":{..},"sift":{..}},"data":[模块..]}；模块按 type 建成首页模块：
 * smallad {"items":[{"supplyValue","action","adSource","displayUrl":[..]}]}、news {"news":[{"title","action"}]}，
 * 其他 type 跳过
 */
public class AbroadHomeParser extends AbstractParser<AbroadHomeBean> {

    @Override
    public AbroadHomeBean parse(String content) throws JSONException {
        AbroadHomeBean bean = new AbroadHomeBean();
        // Empty content gives a bean with null strings, no header and no modules.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        // The raw content is kept on the bean.
        bean.json = content;
        bean.code = json.optString("code");
        bean.indexVer = json.optString("indexver");
        bean.pageType = json.optString("pagetype");
        bean.cityName = json.optString("cityname");
        JSONObject header = json.optJSONObject("header");
        // With no header object, headerBean stays null; with one, each missing entry is null.
        if (header != null) {
            AbroadHeaderBean headerBean = new AbroadHeaderBean();
            headerBean.setHeaderJumpBean(item(header.optJSONObject("jump")));
            headerBean.setHeaderPubBean(item(header.optJSONObject("pub")));
            headerBean.setHeaderSiftBean(item(header.optJSONObject("sift")));
            bean.headerBean = headerBean;
        }
        JSONArray modules = json.optJSONArray("data");
        // Modules are added to jsonData in array order.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject module = modules.optJSONObject(i);
            if (module == null) {
                continue;
            }
            String type = module.optString("type");
            if ("smallad".equals(type)) {
                AbroadSmallImageAdBean ad = new AbroadSmallImageAdBean();
                // Each carousel bean takes the page type read above, so pagetype must be parsed
                // before the modules.
                ad.setIndexpagetype(bean.pageType);
                JSONArray items = module.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject itemJson = items.optJSONObject(j);
                    if (itemJson == null) {
                        continue;
                    }
                    AbroadSmallImageAdBean.Ad1InfoItem item = new AbroadSmallImageAdBean.Ad1InfoItem();
                    item.supplyValue = itemJson.optString("supplyValue");
                    item.action = itemJson.optString("action");
                    item.adSource = itemJson.optString("adSource");
                    JSONArray urls = itemJson.optJSONArray("displayUrl");
                    for (int k = 0; urls != null && k < urls.length(); k++) {
                        // Entries are added as optString returns them, including empty ones;
                        // pageAction later skips empty addresses.
                        item.displayUrl.add(urls.optString(k));
                    }
                    ad.getInfoItems().add(item);
                }
                // A smallad module is kept even when it has no items, and its module then yields
                // no list row.
                bean.jsonData.getCtrls().add(new AbroadSmallImageAdCtrl(ad));
            } else if ("news".equals(type)) {
                AbroadNewsWrapBean news = new AbroadNewsWrapBean();
                JSONArray list = module.optJSONArray("news");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject newsJson = list.optJSONObject(j);
                    if (newsJson == null) {
                        continue;
                    }
                    AbroadNewsWrapBean.AbroadNewsBean line = new AbroadNewsWrapBean.AbroadNewsBean();
                    line.title = newsJson.optString("title");
                    line.action = newsJson.optString("action");
                    news.news.add(line);
                }
                // A news module with no entries is kept as well and yields no rows.
                bean.jsonData.getCtrls().add(new AbroadNewsCtrl(news));
            }
        }
        return bean;
    }

    /**
     * Builds one header entry, or returns null when the json object is null.
     */
    private static AbroadHeaderBean.HeaderItem item(JSONObject json) {
        if (json == null) {
            return null;
        }
        AbroadHeaderBean.HeaderItem item = new AbroadHeaderBean.HeaderItem();
        item.title = json.optString("title");
        item.url = json.optString("url");
        item.action = json.optString("action");
        return item;
    }
}
