/*
 * Holds the publish_houseRent call behind the rent input box. It carries a default amount, a
 * default pay type id, the list of pay types, a suggestion text, a jump action and the JS
 * callback, all reached through getters and setters.
 */
package com.dortefen.hybrid.beans;

import android.util.Pair;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

/**
 * publish_houseRent：租金输入框 {defaultValue, defaultTypeId, paytypes:[{id,text}], suggestText, jumpAction, callback}
 */
public class PublishHouseRentBean extends ActionBean {

    private String defaultValue;
    private String defaultTypeId;
    /**
     * One Pair for each entry of paytypes. The list starts empty and has no setter, so it is
     * filled through getList().
     */
    private ArrayList<Pair<String, String>> list = new ArrayList<>();
    private String suggestText;
    private String jumpAction;
    private String callback;

    public PublishHouseRentBean(String action) {
        super(action);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultTypeId() {
        return defaultTypeId;
    }

    public void setDefaultTypeId(String defaultTypeId) {
        this.defaultTypeId = defaultTypeId;
    }

    /**
     * Returns the bean's own list, not a copy, so adding to the result changes the bean.
     */
    public ArrayList<Pair<String, String>> getList() {
        return list;
    }

    public String getSuggestText() {
        return suggestText;
    }

    public void setSuggestText(String suggestText) {
        this.suggestText = suggestText;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "publish_houseRent: {defaultValue, defaultTypeId, paytypes:[{id,text}], suggestText, jumpAction, callback}";
    }
}
