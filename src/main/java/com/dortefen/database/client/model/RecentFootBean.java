/*
 * Plain serializable holder that FootDAO reads and writes: getRecentFoot sets every field from a
 * row, and addOrUpdateRecentFoot puts every field into ContentValues. The booleans become 1 or 0
 * columns and read back as true only for 1.
 */
package com.dortefen.database.client.model;

import java.io.Serializable;

/**
 * A list page the user visited ("footprint"): a row of the recent foot table (see
 * UserActionDBProvider.RECENT_FOOT_COLUMNS).
 */
public class RecentFootBean implements Serializable {
    /**
     * Fixed so serialized footprints stay readable; changing it makes Java serialization reject
     * instances written with the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The list key identifies the row: FootDAO updates the row with an equal key and inserts only
     * when none matches.
     */
    private String listKey;
    private String pageType;
    private String listName;
    private String cateId;
    private String url;
    private boolean supportRecovery;
    private boolean showSiftPannel;
    private boolean showPublishBtn;
    private String action;
    private boolean partner;
    /**
     * Epoch milliseconds; addOrUpdateRecentFoot overwrites it with the current time before writing
     * it as text, so a value set earlier is not kept, and a stored value that cannot be read as a
     * long comes back as 0.
     */
    private long updateTime;
    private String sync;

    public String getListKey() {
        return listKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSupportRecovery() {
        return supportRecovery;
    }

    public void setSupportRecovery(boolean supportRecovery) {
        this.supportRecovery = supportRecovery;
    }

    public boolean isShowSiftPannel() {
        return showSiftPannel;
    }

    public void setShowSiftPannel(boolean showSiftPannel) {
        this.showSiftPannel = showSiftPannel;
    }

    public boolean isShowPublishBtn() {
        return showPublishBtn;
    }

    public void setShowPublishBtn(boolean showPublishBtn) {
        this.showPublishBtn = showPublishBtn;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isPartner() {
        return partner;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }
}
