package com.dortefen.international.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.international.bean.AbroadHeaderBean;
import com.dortefen.international.bean.AbroadHomeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外首页 json：{"code","indexver","pagetype","cityname",
 * "header":{"jump":{"title","url","action"},"pub":{..},"sift":{..}},"data":[..]}
 */
public class AbroadHomeParser extends AbstractParser<AbroadHomeBean> {

    @Override
    public AbroadHomeBean parse(String content) throws JSONException {
        AbroadHomeBean bean = new AbroadHomeBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        bean.json = content;
        bean.code = json.optString("code");
        bean.indexVer = json.optString("indexver");
        bean.pageType = json.optString("pagetype");
        bean.cityName = json.optString("cityname");
        JSONObject header = json.optJSONObject("header");
        if (header != null) {
            AbroadHeaderBean headerBean = new AbroadHeaderBean();
            headerBean.setHeaderJumpBean(item(header.optJSONObject("jump")));
            headerBean.setHeaderPubBean(item(header.optJSONObject("pub")));
            headerBean.setHeaderSiftBean(item(header.optJSONObject("sift")));
            bean.headerBean = headerBean;
        }
        return bean;
    }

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
