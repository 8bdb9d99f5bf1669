package com.dortefen.activity.searcher;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An item the user picked to search with (typed word, suggestion, brand, category, default word):
 * its key, jump and category, plus the state of the search result it came from (switch url,
 * total count, previous category, error-corrected word).
 */
public abstract class AbsSearchClickedItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String switchUrl;
    private String hasSwitch;
    private int totalNum;
    private String preCateId;
    private String preCateListName;
    private String preCateName;
    private String ecKeyWord;
    private int ecLevel;
    private int fromClick;
    private boolean invalid;

    /** The kind of item, told apart by the history and the suggestion list. */
    public abstract int getClickedItemType();

    public abstract String getJumpAction();

    public abstract String getSearchCate();

    public abstract String getSearchCateIds();

    public abstract String getSearchKey();

    /** A copy to keep in the history, or null when the item is not kept. */
    public abstract AbsSearchClickedItem cloneSelf();

    /** Takes a new jump; false when the item does not take one. */
    public boolean setJumpAction(String actionUrl) {
        return false;
    }

    /** Takes a new category; false when the item does not take one. */
    public boolean setSearchCate(String cate) {
        return false;
    }

    /** The item's action-log parameters (a new map each call). */
    public HashMap<String, Object> getLogparams() {
        return new HashMap<String, Object>();
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    public String getHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(String hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getPreCateId() {
        return preCateId;
    }

    public void setPreCateId(String preCateId) {
        this.preCateId = preCateId;
    }

    public String getPreCateListName() {
        return preCateListName;
    }

    public void setPreCateListName(String preCateListName) {
        this.preCateListName = preCateListName;
    }

    public String getPreCateName() {
        return preCateName;
    }

    public void setPreCateName(String preCateName) {
        this.preCateName = preCateName;
    }

    public String getEcKeyWord() {
        return ecKeyWord;
    }

    public void setEcKeyWord(String ecKeyWord) {
        this.ecKeyWord = ecKeyWord;
    }

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
    }

    /** Where the search was started (1001 typed and searched from the box; 1000 once logged). */
    public int getFromClick() {
        return fromClick;
    }

    public void setFromClick(int fromClick) {
        this.fromClick = fromClick;
    }

    /** Whether the search found nothing (no jump and no results, or the search error page). */
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
