/*
 * Plain holder for the values of a list jump, filled by JumpContentParser in
 * ListDataHandler.parseArgument. It has no logic beyond its accessors and, unlike the filter
 * beans, is not Serializable.
 */
package com.dortefen.tradeline.model;

import java.util.HashMap;

/**
 * The params of a list-page jump: what list to show (list name, meta url, category, city) and its
 * request params, as text and as a map.
 */
public class JumpContentBean {

    private String title;
    private String listName;
    private String cateId;
    private String localName;
    private String metaUrl;
    /**
     * ListDataHandler uses webUrl as the list's data url; when it is empty, the request goes to
     * the list host with the list name instead.
     */
    private String webUrl;
    /**
     * paramsJson and filterParamsJson are kept as raw text beside the params map, and nothing here
     * keeps the two in step.
     */
    private String paramsJson;
    private String filterParamsJson;
    /**
     * Starts false, which by getIsSaveFoot's rule means the list is recorded unless this is set.
     */
    private boolean isSaveFoot;
    /**
     * The map is returned as stored. ListDataHandler copies each entry into its request parameters
     * with String.valueOf, so a null value becomes "" and any other object goes as its toString
     * text; for example, 3 becomes "3".
     */
    private HashMap<String, Object> params;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public String getFilterParamsJson() {
        return filterParamsJson;
    }

    public void setFilterParamsJson(String filterParamsJson) {
        this.filterParamsJson = filterParamsJson;
    }

    /**
     * True when the jump asks not to record the list in the footprints.
     */
    public boolean getIsSaveFoot() {
        return isSaveFoot;
    }

    public void setIsSaveFoot(boolean isSaveFoot) {
        this.isSaveFoot = isSaveFoot;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
