/*
 * Implements AbsSearchClickedItem for a plain search word: the word serves as the search key, the
 * stored action as the jump action and cate as the search category, while the click type is always
 * CLICKED_ITEM_TYPE. Beyond plain getters and setters it offers a null-free view of the log params
 * and a cloneSelf copy carrying both its own fields and the state inherited from
 * AbsSearchClickedItem.
 */
package com.dortefen.model;

import com.dortefen.activity.searcher.AbsSearchClickedItem;

import java.util.HashMap;

/**
 * A plain search word (typed, from history or a hot word): its text, the jump action it may carry,
 * its category, list name, logo, colour, source, type and log params.
 */
public class SearchWordBean extends AbsSearchClickedItem {

    /**
     * Clicked-item type of a plain word; the suggestion beans use 1 to 4.
     */
    public static final int CLICKED_ITEM_TYPE = 0;

    private String title;
    private String action;
    private String cate;
    /**
     * cateIds has no setter in this class; getSearchCateIds returns it and cloneSelf copies it.
     */
    private String cateIds;
    private String listName;
    private String logo;
    private String color;
    private String source;
    private int type;
    /**
     * An int, so an unset value reads as 0 rather than null.
     */
    private int dispCateId;
    private boolean showSearchNew;
    private HashMap<String, Object> logparams;

    /**
     * Only the word is required; every other field starts as null, 0 or false.
     */
    public SearchWordBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDispCateId() {
        return dispCateId;
    }

    public void setDispCateId(int dispCateId) {
        this.dispCateId = dispCateId;
    }

    public boolean isShowSearchNew() {
        return showSearchNew;
    }

    public void setShowSearchNew(boolean showSearchNew) {
        this.showSearchNew = showSearchNew;
    }

    public HashMap<String, Object> getLogparams() {
        return logparams;
    }

    public void setLogparams(HashMap<String, Object> logparams) {
        this.logparams = logparams;
    }

    /**
     * The same log params as {@link #getLogparams()}, never null.
     */
    public HashMap<String, Object> getLogParams() {
        // Returns a fresh empty map when logparams is null, so entries put into that map are not
        // kept by the bean; to store params a caller must use setLogparams.
        return logparams != null ? logparams : new HashMap<String, Object>();
    }

    @Override
    public int getClickedItemType() {
        return CLICKED_ITEM_TYPE;
    }

    @Override
    public String getJumpAction() {
        return action;
    }

    @Override
    public boolean setJumpAction(String actionUrl) {
        // Writes the same action field that getAction reads, so a jump set here also changes
        // getAction; it always reports success.
        this.action = actionUrl;
        return true;
    }

    @Override
    public String getSearchCate() {
        return cate;
    }

    @Override
    public boolean setSearchCate(String cate) {
        // Writes the same cate field that getCate reads and always reports success.
        this.cate = cate;
        return true;
    }

    @Override
    public String getSearchCateIds() {
        return cateIds;
    }

    @Override
    public String getSearchKey() {
        // The title doubles as the search key, so setTitle changes it too.
        return title;
    }

    /**
     * A copy with the same word, jump, category, list name, look, source, type and search state.
     */
    @Override
    public AbsSearchClickedItem cloneSelf() {
        // Built from the title so the constructor sets the word; the inherited state is then
        // copied through the base class setters before this class's own fields.
        SearchWordBean bean = new SearchWordBean(title);
        bean.setSwitchUrl(getSwitchUrl());
        bean.setHasSwitch(getHasSwitch());
        bean.setTotalNum(getTotalNum());
        bean.setPreCateId(getPreCateId());
        bean.setPreCateListName(getPreCateListName());
        bean.setPreCateName(getPreCateName());
        bean.setEcKeyWord(getEcKeyWord());
        bean.action = action;
        bean.cate = cate;
        bean.cateIds = cateIds;
        bean.listName = listName;
        bean.logo = logo;
        bean.color = color;
        bean.source = source;
        bean.type = type;
        bean.dispCateId = dispCateId;
        bean.setFromClick(getFromClick());
        bean.showSearchNew = showSearchNew;
        // The map is copied into a new HashMap so later puts or removes on one bean's map do not
        // reach the other; the values themselves are shared.
        bean.logparams = logparams == null ? null : new HashMap<String, Object>(logparams);
        return bean;
    }
}
