/*
 * Holds every option of a page jump as fields with defaults, turns them into a content json in
 * toJsonObject, and reads the log params back with readLogParams. Most members are plain getters
 * and setters; setTradeline and setLogParamMap replace empty input, and check() rejects a bean
 * without a url. toJson writes only the four page keys while toAllJson writes every field through
 * the same builder, so a new field needs a key constant and a put in toJsonObject or it is lost on
 * the way through the json. The source flag alone drives the from helpers.
 */
package com.dortefen.frame.parse.beans;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "pagetrans"/"loadpage" action: which web page to open and how (title, page type, list,
 * category, pull-to-refresh, back behaviour, what the title bar and list page show). It travels
 * as the content json of a jump protocol: {@link #toAllJson()} writes it and
 * {@link com.dortefen.frame.parse.parses.PageJumpParser} reads it back.
 */
public class PageJumpBean extends ActionBean {
    private static final long serialVersionUID = 1L;

    /**
     * The constructor always passes this name, so every bean made here reports pagetrans as its
     * action.
     */
    public static final String ACTION = "pagetrans";
    /**
     * Used both as the field's start value and as what setTradeline stores for null or empty
     * input.
     */
    public static final String DEFAULT_TRADELINE = "core";

    // keys of the content json
    public static final String KEY_URL = "url";
    /**
     * toJsonObject writes each key string as it stands; changing one changes the json format.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_PAGE_TYPE = "pagetype";
    public static final String KEY_LIST_NAME = "list_name";
    public static final String KEY_CATE_ID = "cateid";
    public static final String KEY_TRADELINE = "tradeline";
    public static final String KEY_SHOW_SIFT = "showsift";
    public static final String KEY_SHOW_PUB = "showpub";
    public static final String KEY_SHOW_AREA = "showarea";
    public static final String KEY_PARTNER = "partner";
    public static final String KEY_RECOVERY = "recovery";
    public static final String KEY_PULL_REFRESH = "pullrefresh";
    public static final String KEY_IS_FINISH = "isfinish";
    public static final String KEY_BACK_TO_ROOT = "backtoroot";
    public static final String KEY_NO_STEP = "nostep";
    public static final String KEY_TOP_RIGHT = "topright";
    public static final String KEY_DOMAIN_TIPS = "domaintips";
    public static final String KEY_LOCATE_DEMAND = "locatedemand";
    public static final String KEY_JS_CALLBACK = "jscallback";
    public static final String KEY_BACK_PROTOCOL = "backprotocol";
    public static final String KEY_BACK_TYPE = "backtype";
    public static final String KEY_REQUEST_TYPE = "requesttype";
    public static final String KEY_ANIM = "anim";
    public static final String KEY_URL_CITY = "urlcity";
    public static final String KEY_URL_FORMAT = "urlformat";
    public static final String KEY_ZOOM = "zoom";
    public static final String KEY_SHOW_COLLECT = "showcollect";
    public static final String KEY_COLLECT_URL = "collecturl";
    public static final String KEY_RECORD_RECENT = "recordrecent";
    public static final String KEY_LOG_PARAMS = "logParamMap";
    /**
     * The source flag is written under this key by its enum name, e.g. COLHIS.
     */
    public static final String KEY_SOURCE_FLAG = "sourceflag";

    /**
     * Where a page was opened from, when that changes how it behaves.
     */
    public enum SourceFlag {
        /**
         * fromHistory counts HISTORY, COLHIS and SIFTHIS as history; renaming a constant changes
         * the name written into the json.
         */
        NORMAL, HISTORY, COLHIS, SIFTHIS, NEARMAP, SHORTCUT
    }

    private String url;
    private String title;
    private String pageType;
    /**
     * Named listname here but written under the list_name key.
     */
    private String listname;
    private String categoryId;
    /**
     * Fields that start non-false: tradeline core, showArea, supportUrlFormat and recordRecent
     * true, sourceFlag NORMAL; a bean built in code keeps these unless set.
     */
    private String tradeline = DEFAULT_TRADELINE;
    private boolean showSift;
    private boolean showPub;
    private boolean showArea = true;
    private boolean partner;
    private boolean supportRecovery;
    private boolean supportPullRefresh;
    private boolean isFinish;
    private boolean backToRoot;
    private boolean nostep;
    private String topRight;
    private String domainTips;
    /**
     * Written as a number; zero is the default, and this class gives no meaning to other values.
     */
    private int locateDemand;
    private String jsCallback;
    private String backProtocol;
    private String backType;
    private String requestType;
    private String anim;
    private boolean supportUrlCity;
    private boolean supportUrlFormat = true;
    private boolean supportZoom;
    private boolean showCollectionBtn;
    private String collectionUrl;
    private boolean recordRecent = true;
    /**
     * Starts empty and its setter replaces null with a new map, which lets toJsonObject call
     * isEmpty directly.
     */
    private HashMap<String, String> logParamMap = new HashMap<String, String>();
    /**
     * Starts as NORMAL, but setSourceFlag accepts null, which is why toJsonObject checks it before
     * writing.
     */
    private SourceFlag sourceFlag = SourceFlag.NORMAL;
    /**
     * Neither json method writes it, so it is not carried through a content json.
     */
    private String actionJson;

    public PageJumpBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        // Shows only the four page keys; the full set is the KEY constants above.
        return "{\"action\":\"pagetrans\",\"url\":\"page url\",\"title\":\"title\",\"pagetype\":\"type\"}";
    }

    @Override
    protected WebActionErr check() {
        // TextUtils.isEmpty covers both null and an empty string, so either gives error code 1;
        // any other url, even one of spaces, passes.
        if (TextUtils.isEmpty(url)) {
            return new WebActionErr(1, "url is empty");
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        // Null or empty becomes core, so getTradeline never returns null: setTradeline("") stores
        // core, setTradeline("house") stores house.
        this.tradeline = TextUtils.isEmpty(tradeline) ? DEFAULT_TRADELINE : tradeline;
    }

    public boolean isShowSift() {
        return showSift;
    }

    public void setShowSift(boolean showSift) {
        this.showSift = showSift;
    }

    public boolean isShowPub() {
        return showPub;
    }

    public void setShowPub(boolean showPub) {
        this.showPub = showPub;
    }

    public boolean isShowArea() {
        return showArea;
    }

    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public boolean isPartner() {
        return partner;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public boolean isSupportRecovery() {
        return supportRecovery;
    }

    public void setSupportRecovery(boolean supportRecovery) {
        this.supportRecovery = supportRecovery;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
    }

    public boolean isNostep() {
        return nostep;
    }

    public void setNostep(boolean nostep) {
        this.nostep = nostep;
    }

    public String getTopRight() {
        return topRight;
    }

    public void setTopRight(String topRight) {
        this.topRight = topRight;
    }

    public String getDomainTips() {
        return domainTips;
    }

    public void setDomainTips(String domainTips) {
        this.domainTips = domainTips;
    }

    public int getLocateDemand() {
        return locateDemand;
    }

    public void setLocateDemand(int locateDemand) {
        this.locateDemand = locateDemand;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getBackProtocol() {
        return backProtocol;
    }

    public void setBackProtocol(String backProtocol) {
        this.backProtocol = backProtocol;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getAnim() {
        return anim;
    }

    public void setAnim(String anim) {
        this.anim = anim;
    }

    public boolean isSupportUrlCity() {
        return supportUrlCity;
    }

    public void setSupportUrlCity(boolean supportUrlCity) {
        this.supportUrlCity = supportUrlCity;
    }

    public boolean isSupportUrlFormat() {
        return supportUrlFormat;
    }

    public void setSupportUrlFormat(boolean supportUrlFormat) {
        this.supportUrlFormat = supportUrlFormat;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public boolean isShowCollectionBtn() {
        return showCollectionBtn;
    }

    public void setShowCollectionBtn(boolean showCollectionBtn) {
        this.showCollectionBtn = showCollectionBtn;
    }

    public String getCollectionUrl() {
        return collectionUrl;
    }

    public void setCollectionUrl(String collectionUrl) {
        this.collectionUrl = collectionUrl;
    }

    public boolean isRecordRecent() {
        return recordRecent;
    }

    public void setRecordRecent(boolean recordRecent) {
        this.recordRecent = recordRecent;
    }

    /**
     * Log params of the page. Never null.
     */
    public HashMap<String, String> getLogParamMap() {
        return logParamMap;
    }

    public void setLogParamMap(HashMap<String, String> logParamMap) {
        // The given map itself is stored, not copied, so later edits to it reach the json.
        this.logParamMap = logParamMap == null ? new HashMap<String, String>() : logParamMap;
    }

    public SourceFlag getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(SourceFlag sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public boolean fromHistory() {
        // COLHIS counts as history here and as collect history below, so a page from collect
        // history makes both return true; a null flag makes all three helpers return false.
        return sourceFlag == SourceFlag.HISTORY || sourceFlag == SourceFlag.COLHIS || sourceFlag == SourceFlag.SIFTHIS;
    }

    public boolean fromCollectHistory() {
        return sourceFlag == SourceFlag.COLHIS;
    }

    public boolean fromShortCut() {
        return sourceFlag == SourceFlag.SHORTCUT;
    }

    /**
     * The json the bean was parsed from, null for a bean built in code.
     */
    public String getActionJson() {
        return actionJson;
    }

    public void setActionJson(String actionJson) {
        // Stored as given; this class never reads it.
        this.actionJson = actionJson;
    }

    /**
     * The page part of the content json: url, title, page type and list name.
     */
    public String toJson() {
        // Uses the same builder with all false, so its keys are always a subset of those of
        // toAllJson.
        return toJsonObject(false).toString();
    }

    /**
     * The whole content json, every field the parser reads.
     */
    public String toAllJson() {
        return toJsonObject(true).toString();
    }

    /**
     * Builds a new object on each call; the four page keys come first and are the whole result
     * when all is false.
     */
    private JSONObject toJsonObject(boolean all) {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so null string fields such as
            // an unset title are left out of the json rather than written as null.
            json.put(KEY_URL, url);
            json.put(KEY_TITLE, title);
            json.put(KEY_PAGE_TYPE, pageType);
            json.put(KEY_LIST_NAME, listname);
            if (!all) {
                return json;
            }
            json.put(KEY_CATE_ID, categoryId);
            json.put(KEY_TRADELINE, tradeline);
            // Booleans and locateDemand are always written, even when false or zero, so the json
            // states every flag.
            json.put(KEY_SHOW_SIFT, showSift);
            json.put(KEY_SHOW_PUB, showPub);
            json.put(KEY_SHOW_AREA, showArea);
            json.put(KEY_PARTNER, partner);
            json.put(KEY_RECOVERY, supportRecovery);
            json.put(KEY_PULL_REFRESH, supportPullRefresh);
            json.put(KEY_IS_FINISH, isFinish);
            json.put(KEY_BACK_TO_ROOT, backToRoot);
            json.put(KEY_NO_STEP, nostep);
            json.put(KEY_TOP_RIGHT, topRight);
            json.put(KEY_DOMAIN_TIPS, domainTips);
            json.put(KEY_LOCATE_DEMAND, locateDemand);
            json.put(KEY_JS_CALLBACK, jsCallback);
            json.put(KEY_BACK_PROTOCOL, backProtocol);
            json.put(KEY_BACK_TYPE, backType);
            json.put(KEY_REQUEST_TYPE, requestType);
            json.put(KEY_ANIM, anim);
            json.put(KEY_URL_CITY, supportUrlCity);
            json.put(KEY_URL_FORMAT, supportUrlFormat);
            json.put(KEY_ZOOM, supportZoom);
            json.put(KEY_SHOW_COLLECT, showCollectionBtn);
            json.put(KEY_COLLECT_URL, collectionUrl);
            json.put(KEY_RECORD_RECENT, recordRecent);
            // Guards the null that setSourceFlag allows; calling name() on null would throw.
            if (sourceFlag != null) {
                json.put(KEY_SOURCE_FLAG, sourceFlag.name());
            }
            // An empty map writes no logParamMap key at all; otherwise each entry becomes a member
            // of a nested object, so a map of a to 1 gives a logParamMap object with a set to "1".
            if (!logParamMap.isEmpty()) {
                JSONObject log = new JSONObject();
                for (Map.Entry<String, String> entry : logParamMap.entrySet()) {
                    log.put(entry.getKey(), entry.getValue());
                }
                json.put(KEY_LOG_PARAMS, log);
            }
        } catch (JSONException e) {
            // only put with a non-null key and plain values: never thrown
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Reads the log params object of a content json into a map.
     */
    public static HashMap<String, String> readLogParams(JSONObject log) {
        // Always returns a new map, empty when log is null, so callers can pass it straight to
        // setLogParamMap.
        HashMap<String, String> map = new HashMap<String, String>();
        if (log != null) {
            Iterator<String> keys = log.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives each value in its string form, so a json number 5 is stored as
                // the string "5".
                map.put(key, log.optString(key));
            }
        }
        return map;
    }
}
