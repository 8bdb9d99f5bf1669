/*
 * Describes the web action named digitkeyboard: the constructor passes ACTION up to ActionBean,
 * the fields hold the keyboard's title, unit, default value, maximum length, tips, suggestion
 * text, jump link and callback name, and help returns a sample JSON of the action.
 */
package com.dortefen.model;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Setup of the digit keyboard of the publish form: title, unit, default value, max length, tips and the suggest link.
 */
public class DigitkeyboardBean extends ActionBean {
    private static final long serialVersionUID = 1L;

    /**
     * Passed to ActionBean by the constructor and used as the action value in the help sample, so
     * both must stay in step.
     */
    public static final String ACTION = "digitkeyboard";

    private String title;
    private String unit;
    private String defaultValue;
    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int maxlength;
    private String tips;
    private String suggestText;
    private String jumpAction;
    private String callback;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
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

    public DigitkeyboardBean() {
        // Every instance is bound to ACTION through the superclass; no constructor accepts another
        // name.
        super(ACTION);
    }

    @Override
    public String help() {
        // The sample lists only title, unit, defaultValue and maxlength; tips, suggestText,
        // jumpAction and callback are not shown in it.
        return "{\"action\":\"digitkeyboard\",\"title\":\"\",\"unit\":\"\",\"defaultValue\":\"\",\"maxlength\":8}";
    }
}
