/*
 * Banner item holding a picture address, an action string, an action flag and two ChangeTabBean
 * fields. The action string is JSON text. parseAction pulls out its top-level action value, and
 * parseChangeBean builds a fresh ChangeTabBean from its nativecontent object. Neither method
 * stores its result in the fields.
 */
package com.dortefen.car.model;

import android.text.TextUtils;

import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DCarBannerItemBean implements BaseType, Serializable {

    private String picUrl;

    private String action;

    private ChangeTabBean changeTabBean;

    private String actionFlag;

    private ChangeTabBean nativecontent;

    public ChangeTabBean getNativecontent() {
        return nativecontent;
    }

    public void setNativecontent(ChangeTabBean nativecontent) {
        this.nativecontent = nativecontent;
    }

    /**
     * Returns the action key of the parsed JSON. It returns an empty string when action is null or
     * empty, lacks that key, or is not valid JSON. Example: {"action":"open"} gives open, while
     * {"url":"x"} gives an empty string.
     */
    public String parseAction(){
        if(!TextUtils.isEmpty(this.action)){
            try {
                JSONObject object = new JSONObject(this.action);
                if(object.has("action")){
                    return object.optString("action");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  "";
    }

    /**
     * Returns null only when action is null or empty. Otherwise it returns a new bean even when
     * parsing fails, so bad JSON or a missing nativecontent key yields an empty bean.
     */
    public ChangeTabBean parseChangeBean() {
        ChangeTabBean bean = null;
        if (!TextUtils.isEmpty(this.action)) {
            bean = new ChangeTabBean();

            try {
                JSONObject object = new JSONObject(this.action);
                if (object.has("nativecontent")) {
                    // optString turns a nested object into its JSON text, so nativecontent may
                    // arrive either as an object or as a string holding JSON; both are parsed
                    // again here.
                    String nativeContent = object.optString("nativecontent");
                    JSONObject nativeObject = new JSONObject(nativeContent);
                    // Each key is copied only when present, so absent keys leave the bean's own
                    // defaults. An invalid nativecontent throws before any key is copied.
                    if (nativeObject.has("item_tpl")) {
                        bean.setItemTpl(nativeObject.optString("item_tpl"));
                    }
                    if (nativeObject.has("cateid")) {
                        bean.setCateId(nativeObject.optString("cateid"));
                    }
                    if (nativeObject.has("title")) {
                        bean.setTitle(nativeObject.optString("title"));
                    }
                    if (nativeObject.has("list_name")) {
                        bean.setListName(nativeObject.optString("list_name"));
                    }
                    if (nativeObject.has("params")) {
                        bean.setParams(nativeObject.optString("params"));
                    }
                    if (nativeObject.has("filterparams")) {
                        bean.setFilterparams(nativeObject.optString("filterparams"));
                    }
                    if (nativeObject.has("cate_fullpath")) {
                        bean.setCateFullPath(nativeObject.optString("cate_fullpath"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ChangeTabBean getChangeTabBean() {
        return changeTabBean;
    }

    public void setChangeTabBean(ChangeTabBean changeTabBean) {
        this.changeTabBean = changeTabBean;
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }
}
