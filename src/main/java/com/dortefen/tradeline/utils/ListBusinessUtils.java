package com.dortefen.tradeline.utils;

import android.text.TextUtils;

import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.lib.transfer.TransferProtocolUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules of the native list pages. The "nsource" param of a list jump tells how the list was
 * entered: empty for a category entry, "sou" from a search, "history" from a saved filter, "push"
 * from a notification.
 */
public class ListBusinessUtils {

    private static final String SOURCE_SEARCH = "sou";
    private static final String SOURCE_HISTORY = "history";

    public static boolean isSou(String source) {
        return SOURCE_SEARCH.equals(source);
    }

    /**
     * A list entered from a category (no special source): only these read and write the caches.
     */
    public static boolean isCustomEnter(String source) {
        return TextUtils.isEmpty(source);
    }

    /**
     * Filters run in a list are saved as recent filters, except in search results and in lists
     * opened from a saved filter.
     */
    public static boolean isSaveRecentSift(String source) {
        return !isSou(source) && !SOURCE_HISTORY.equals(source);
    }

    /**
     * The list request URL: the list name as the last path segment of the base URL.
     */
    public static String createRequestUrl(String url, String listName) {
        if (TextUtils.isEmpty(listName)) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return listName;
        }
        return url.endsWith("/") ? url + listName : url + "/" + listName;
    }

    /**
     * The title a list's meta params give (their "title").
     */
    public static String getTitleContent(String params) throws JSONException {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        return new JSONObject(params).optString("title");
    }

    /**
     * The list's jump protocol with extra request params and the current filter params, in the
     * same form (wbmain URI or old JSON) as the protocol came.
     */
    public static String addParams(String protocol, String filterParams, HashMap<String, String> params) throws JSONException {
        JumpEntity entity = CommonJumpParser.parse(protocol);
        if (entity == null) {
            return protocol;
        }
        JSONObject content = TextUtils.isEmpty(entity.getParams()) ? new JSONObject() : new JSONObject(entity.getParams());
        Object old = content.opt("params");
        JSONObject listParams = old instanceof JSONObject ? (JSONObject) old
                : (old instanceof String && !TextUtils.isEmpty((String) old) ? new JSONObject((String) old) : new JSONObject());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                listParams.put(entry.getKey(), entry.getValue());
            }
        }
        content.put("params", listParams);
        if (!TextUtils.isEmpty(filterParams)) {
            content.put("filterParams", new JSONObject(filterParams));
        }
        if (entity.getUseOldProtocol()) {
            TransferBean bean = TransferProtocolUtils.parserProtocol(new JSONObject(protocol));
            bean.setContent(content.toString());
            return bean.toJson();
        }
        return entity.setParams(content.toString()).toJumpUri().toString();
    }
}
