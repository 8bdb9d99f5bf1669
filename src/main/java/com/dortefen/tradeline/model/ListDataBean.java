/*
 * Holds one page of a native list as private fields behind plain getters and setters, with no
 * logic of its own; a parser fills it and list code reads it. Rows live in three lists (own rows,
 * recommended rows and all rows), plus a nested ListDataBean for the recommendation block and a
 * map of further beans keyed by text. Getters hand out the stored objects themselves, so changes a
 * caller makes to a returned list or map show in the bean.
 */
package com.dortefen.tradeline.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a native list (the "getListInfo" result): its items, paging, publish entry and the
 * log values the list reports with.
 */
public class ListDataBean {

    /**
     * All text fields start null and stay so until their setter runs.
     */
    private String status;
    private String type;
    private String content;
    private String catePath;
    private String topCateName;
    private String topLocalName;
    private String pubUrl;
    private String pubTitle;
    private String pubAction;
    /**
     * searchNum is text too, so a count arrives as a string.
     */
    private String searchNum;
    private String showLog;
    private String showCode;
    private String dispCateId;
    private String sidDict;
    private String baseQuery;
    /**
     * Page size and index are text, not numbers; callers must parse them and cope with empty or
     * non-numeric values.
     */
    private String pageSize;
    private String pageIndex;
    /**
     * The three flags default to false until set, so a bean never filled reports no last page, no
     * layer and no local tip.
     */
    private boolean showLayer;
    private boolean showLocalTip;
    private boolean lastPage;
    /**
     * All maps and lists start null; nothing here creates them, so readers must null-check.
     */
    private HashMap<String, String> commonIOMap;
    private HashMap<String, String> metaUpdateMap;
    /**
     * Nests further beans of this same type under text keys, so one bean can hold others.
     */
    private HashMap<String, ListDataBean> tradelineDataMap;
    private List<ListDataItem> noRecomDataList;
    private List<ListDataItem> recomDataList;
    /**
     * Declared as ArrayList, unlike the two other row lists, so its setters take an ArrayList.
     */
    private ArrayList<ListDataItem> totalDataList;
    /**
     * Another bean of this type holding the recommended block; it can carry its own rows and
     * paging.
     */
    private ListDataBean recommListData;
    private List<RelevantChexisBean> relevantChexis;

    /**
     * One row of the list: its fields as text, or a row bean for special rows.
     */
    public static class ListDataItem {
        /**
         * Nothing enforces that only one of the two fields is set; either or both may be null.
         */
        public HashMap<String, String> commonListData;
        public BaseListItemBean listItemBean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCatePath() {
        return catePath;
    }

    public void setCatePath(String catePath) {
        this.catePath = catePath;
    }

    public String getTopCateName() {
        return topCateName;
    }

    public void setTopCateName(String topCateName) {
        this.topCateName = topCateName;
    }

    public String getTopLocalName() {
        return topLocalName;
    }

    public void setTopLocalName(String topLocalName) {
        this.topLocalName = topLocalName;
    }

    public String getPubUrl() {
        return pubUrl;
    }

    public void setPubUrl(String pubUrl) {
        this.pubUrl = pubUrl;
    }

    public String getPubTitle() {
        return pubTitle;
    }

    public void setPubTitle(String pubTitle) {
        this.pubTitle = pubTitle;
    }

    public String getPubAction() {
        return pubAction;
    }

    public void setPubAction(String pubAction) {
        this.pubAction = pubAction;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public String getShowLog() {
        return showLog;
    }

    public void setShowLog(String showLog) {
        this.showLog = showLog;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }

    public String getDispCateId() {
        return dispCateId;
    }

    public void setDispCateId(String dispCateId) {
        this.dispCateId = dispCateId;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getBaseQuery() {
        return baseQuery;
    }

    public void setBaseQuery(String baseQuery) {
        this.baseQuery = baseQuery;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isShowLayer() {
        return showLayer;
    }

    public void setShowLayer(boolean showLayer) {
        this.showLayer = showLayer;
    }

    public boolean isShowLocalTip() {
        return showLocalTip;
    }

    public void setShowLocalTip(boolean showLocalTip) {
        this.showLocalTip = showLocalTip;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Returns the stored map itself, or null if none was set.
     */
    public HashMap<String, String> getCommonIOMap() {
        return commonIOMap;
    }

    /**
     * Stores the caller's map itself, not a copy; later changes to it show through getCommonIOMap.
     */
    public void setCommonIOMap(HashMap<String, String> commonIOMap) {
        this.commonIOMap = commonIOMap;
    }

    public HashMap<String, String> getMetaUpdateMap() {
        return metaUpdateMap;
    }

    public void setMetaUpdateMap(HashMap<String, String> metaUpdateMap) {
        this.metaUpdateMap = metaUpdateMap;
    }

    public HashMap<String, ListDataBean> getTradelineDataMap() {
        return tradelineDataMap;
    }

    public void setTradelineDataMap(HashMap<String, ListDataBean> tradelineDataMap) {
        this.tradelineDataMap = tradelineDataMap;
    }

    /**
     * The page's own rows (without the recommended ones).
     */
    public List<ListDataItem> getNoRecomDataList() {
        return noRecomDataList;
    }

    public void setNoRecomDataList(List<ListDataItem> noRecomDataList) {
        this.noRecomDataList = noRecomDataList;
    }

    public List<ListDataItem> getRecomDataList() {
        return recomDataList;
    }

    public void setRecomDataList(List<ListDataItem> recomDataList) {
        this.recomDataList = recomDataList;
    }

    /**
     * All rows shown: the page's own rows, then the recommended ones.
     */
    public ArrayList<ListDataItem> getTotalDataList() {
        return totalDataList;
    }

    /**
     * Nothing here builds this list from noRecomDataList and recomDataList; whoever sets it must
     * keep the three consistent.
     */
    public void setTotalDataList(ArrayList<ListDataItem> totalDataList) {
        this.totalDataList = totalDataList;
    }

    /**
     * The parser hands the assembled rows over under this name; they are the total list.
     */
    public void setTotalDataItem(ArrayList<ListDataItem> totalDataList) {
        // Writes the same field as setTotalDataList, so whichever of the two runs last decides the
        // list.
        this.totalDataList = totalDataList;
    }

    /**
     * Null when no recommendation block was set.
     */
    public ListDataBean getRecommListData() {
        return recommListData;
    }

    public void setRecommListData(ListDataBean recommListData) {
        this.recommListData = recommListData;
    }

    public List<RelevantChexisBean> getRelevantChexis() {
        return relevantChexis;
    }

    /**
     * Stored as given; passing null clears the related series.
     */
    public void setRelevantChexis(List<RelevantChexisBean> relevantChexis) {
        this.relevantChexis = relevantChexis;
    }
}
