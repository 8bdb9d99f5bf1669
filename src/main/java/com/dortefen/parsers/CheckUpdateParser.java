/*
 * Turns the update check answer into a CheckUpdateBean whose three parts are filled independently
 * of each other, each only when its key holds a JSON object.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.CheckDataUpdateBean;
import com.dortefen.model.CheckUpdateBean;
import com.dortefen.model.LoadingPicBean;
import com.dortefen.model.WhiteListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the common update check: {"data":{"city":"...","area":"..."},
 * "loadpic":{"path","versionnumber","countdown","topicon"},
 * "whitelist":{"infocode","versionnumber","url"}}; absent parts stay null.
 */
public class CheckUpdateParser extends AbstractParser<CheckUpdateBean> {

    @Override
    public CheckUpdateBean parse(String content) throws JSONException {
        CheckUpdateBean bean = new CheckUpdateBean();
        // Empty or null content yields a bean with no parts set instead of an exception.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        // Text that is not a JSON object throws JSONException here.
        JSONObject json = new JSONObject(content);
        JSONObject data = json.optJSONObject("data");
        // A missing or non-object data value leaves the update part unset; inside it, a missing
        // city or area becomes an empty string.
        if (data != null) {
            CheckDataUpdateBean update = new CheckDataUpdateBean();
            update.setCity(data.optString("city"));
            update.setArea(data.optString("area"));
            bean.setCheckDataUpdateBean(update);
        }
        JSONObject pic = json.optJSONObject("loadpic");
        if (pic != null) {
            LoadingPicBean picture = new LoadingPicBean();
            picture.setPath(pic.optString("path"));
            picture.setVersionnumber(pic.optString("versionnumber"));
            // countdown and topicon are kept as text, so a numeric countdown such as 3 becomes
            // "3".
            picture.setCountdown(pic.optString("countdown"));
            picture.setTopIconFlag(pic.optString("topicon"));
            bean.setLoadPicBean(picture);
        }
        JSONObject white = json.optJSONObject("whitelist");
        if (white != null) {
            WhiteListBean list = new WhiteListBean();
            list.setInfocode(white.optString("infocode"));
            list.setVersionnumber(white.optString("versionnumber"));
            list.setUrl(white.optString("url"));
            bean.setWhiteListBean(list);
        }
        return bean;
    }
}
