/*
 * Turns page jump json into a PageJumpBean, keeping the raw json text alongside the parsed fields.
 * String fields go through optString, which returns null for absent or JSON-null keys. Boolean
 * fields go through optFlag, which accepts several encodings and keeps the bean's own default when
 * a key is absent. Log params are delegated to PageJumpBean.readLogParams, and the source flag is
 * matched against the SourceFlag enum names.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PageJumpBean;

import org.json.JSONObject;

/**
 * Reads the content json of a "pagetrans"/"loadpage" jump into a {@link PageJumpBean}; the keys
 * are those PageJumpBean.toAllJson writes. Flags may come as booleans or as "true"/"1" strings.
 */
public class PageJumpParser extends WebActionParser<PageJumpBean> {

    @Override
    public PageJumpBean parseWebjson(JSONObject json) {
        // A null object yields null rather than a bean, so callers must check the result.
        if (json == null) {
            return null;
        }
        PageJumpBean bean = new PageJumpBean();
        // The whole input is kept as text, including keys this parser does not read.
        bean.setActionJson(json.toString());
        // Absent string keys are stored as null, not as empty strings, unlike the other parsers in
        // this package.
        bean.setUrl(optString(json, PageJumpBean.KEY_URL));
        bean.setTitle(optString(json, PageJumpBean.KEY_TITLE));
        bean.setPageType(optString(json, PageJumpBean.KEY_PAGE_TYPE));
        bean.setListname(optString(json, PageJumpBean.KEY_LIST_NAME));
        bean.setCategoryId(optString(json, PageJumpBean.KEY_CATE_ID));
        bean.setTradeline(optString(json, PageJumpBean.KEY_TRADELINE));
        // Each flag passes the bean's current getter as its default. A fresh bean's initial value
        // therefore survives when the key is missing.
        bean.setShowSift(optFlag(json, PageJumpBean.KEY_SHOW_SIFT, bean.isShowSift()));
        bean.setShowPub(optFlag(json, PageJumpBean.KEY_SHOW_PUB, bean.isShowPub()));
        bean.setShowArea(optFlag(json, PageJumpBean.KEY_SHOW_AREA, bean.isShowArea()));
        bean.setPartner(optFlag(json, PageJumpBean.KEY_PARTNER, bean.isPartner()));
        bean.setSupportRecovery(optFlag(json, PageJumpBean.KEY_RECOVERY, bean.isSupportRecovery()));
        bean.setSupportPullRefresh(optFlag(json, PageJumpBean.KEY_PULL_REFRESH, bean.isSupportPullRefresh()));
        bean.setFinish(optFlag(json, PageJumpBean.KEY_IS_FINISH, bean.isFinish()));
        bean.setBackToRoot(optFlag(json, PageJumpBean.KEY_BACK_TO_ROOT, bean.isBackToRoot()));
        bean.setNostep(optFlag(json, PageJumpBean.KEY_NO_STEP, bean.isNostep()));
        bean.setTopRight(optString(json, PageJumpBean.KEY_TOP_RIGHT));
        bean.setDomainTips(optString(json, PageJumpBean.KEY_DOMAIN_TIPS));
        // locate demand uses plain optInt, so a missing or non-numeric value gives 0.
        bean.setLocateDemand(json.optInt(PageJumpBean.KEY_LOCATE_DEMAND));
        bean.setJsCallback(optString(json, PageJumpBean.KEY_JS_CALLBACK));
        bean.setBackProtocol(optString(json, PageJumpBean.KEY_BACK_PROTOCOL));
        bean.setBackType(optString(json, PageJumpBean.KEY_BACK_TYPE));
        bean.setRequestType(optString(json, PageJumpBean.KEY_REQUEST_TYPE));
        bean.setAnim(optString(json, PageJumpBean.KEY_ANIM));
        bean.setSupportUrlCity(optFlag(json, PageJumpBean.KEY_URL_CITY, bean.isSupportUrlCity()));
        bean.setSupportUrlFormat(optFlag(json, PageJumpBean.KEY_URL_FORMAT, bean.isSupportUrlFormat()));
        bean.setSupportZoom(optFlag(json, PageJumpBean.KEY_ZOOM, bean.isSupportZoom()));
        bean.setShowCollectionBtn(optFlag(json, PageJumpBean.KEY_SHOW_COLLECT, bean.isShowCollectionBtn()));
        bean.setCollectionUrl(optString(json, PageJumpBean.KEY_COLLECT_URL));
        bean.setRecordRecent(optFlag(json, PageJumpBean.KEY_RECORD_RECENT, bean.isRecordRecent()));
        // A missing key or a non-object value passes null to readLogParams.
        bean.setLogParamMap(PageJumpBean.readLogParams(json.optJSONObject(PageJumpBean.KEY_LOG_PARAMS)));
        String flag = optString(json, PageJumpBean.KEY_SOURCE_FLAG);
        if (flag != null) {
            // The flag must match an enum constant's name exactly, case included. An unknown name
            // leaves the bean's default source flag in place.
            for (PageJumpBean.SourceFlag f : PageJumpBean.SourceFlag.values()) {
                if (f.name().equals(flag)) {
                    bean.setSourceFlag(f);
                }
            }
        }
        return bean;
    }

    /**
     * The string value, or null when the key is absent or JSON null.
     */
    static String optString(JSONObject json, String key) {
        // has and isNull together map both an absent key and JSON null to null. Any other value is
        // turned into text by optString, e.g. 5 becomes "5".
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /**
     * A flag given as boolean, number (non-zero) or string ("true", "1"); absent keeps the default.
     */
    static boolean optFlag(JSONObject json, String key, boolean def) {
        if (!json.has(key) || json.isNull(key)) {
            return def;
        }
        Object value = json.opt(key);
        // Booleans are returned as they are. Numbers count as true when non-zero after intValue,
        // so 0.5 truncates to 0 and reads false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // Any other value is compared as trimmed text: "TRUE" and " 1 " are true, while "yes" and
        // "2" are false.
        String s = String.valueOf(value).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
