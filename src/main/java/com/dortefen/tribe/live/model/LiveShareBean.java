/*
 * Parses a live room's share settings from JSON and converts them to the platform ShareInfoBean.
 * Top-level keys give pagetype, normalShare, action, type and extshareto. The nested data object
 * gives title, url, content, picurl and placeholder, which stay null when data is absent.
 */
package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.tribe.platformservice.share.ShareInfoBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShareBean implements Serializable {

    public String pagetype;
    public boolean normalShare;
    public String action;
    public String type;
    public String extshareto;
    public String placeholder;
    public String title;
    public String url;
    public String content;
    public String picurl;

    @Nullable
    public static LiveShareBean parse(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        LiveShareBean bean = new LiveShareBean();
        JSONObject object = new JSONObject(data);
        bean.pagetype = object.optString("pagetype");
        // false when the key is missing.
        bean.normalShare = object.optBoolean("normalShare");
        bean.action = object.optString("action");
        bean.type = object.optString("type");
        bean.extshareto = object.optString("extshareto");
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject != null) {
            bean.placeholder = dataObject.optString("placeholder");
            bean.title = dataObject.optString("title");
            bean.url = dataObject.optString("url");
            bean.content = dataObject.optString("content");
            bean.picurl = dataObject.optString("picurl");
        }

        return bean;
    }

    public ShareInfoBean covertToShareInfoBeans() {
        ShareInfoBean bean = new ShareInfoBean();
        bean.setPagetype(pagetype);
        // normalShare is passed on as the text "true" or "false"; action is the only parsed field
        // not copied into the result.
        bean.setNormalShare(String.valueOf(normalShare));
        bean.setType(type);
        bean.setExtshareto(extshareto);
        bean.setPlaceholder(placeholder);
        bean.setTitle(title);
        bean.setUrl(url);
        bean.setContent(content);
        bean.setPicUrl(picurl);
        return bean;
    }

}
