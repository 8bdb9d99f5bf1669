/*
 * Builds the intent that opens a search page and starts it, either directly or for a result that
 * returns with REQUEST_CODE_SEARCH. Every entry point goes through the private getSearchIntent. It
 * packs category, names, source, page type, tradeline, placeholder and an optional mode into a
 * JSON params string, and wraps that in a jump protocol whose tradeline and page type depend only
 * on whether the tradeline is car. PageTransferManager then resolves the protocol to an intent. A
 * null context, or a protocol that resolves to no intent, means no page starts and no error is
 * raised.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.SearchImplyBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开类别搜索页：参数（类别、来源、业务线、提示词）写进跳转协议 {tradeline}/{pagetype} 的 params；
 * 列表页用 {@link #REQUEST_CODE_SEARCH} 取回搜索词。还带着各类车列表无推荐词时的默认提示词。
 */
public class SearchUtils {

    private static final String TAG = "SearchUtils";

    /** 列表页等搜索页回来的请求码，结果里 key 是搜索词、filterParams 是筛选 */
    public static final int REQUEST_CODE_SEARCH = 7;

    /** 二手车 */
    public static final String[] carDefaultSearchWords = {"大众", "丰田", "本田", "宝马", "奥迪"};
    /** 货车 */
    public static final String[] hCDefaultWords = {"轻卡", "自卸车", "牵引车", "厢式货车"};
    /** 工程车 */
    public static final String[] gCCDefaultWords = {"挖掘机", "装载机", "起重机", "压路机"};
    /** 客车 */
    public static final String[] kCDefaultWords = {"大巴", "中巴", "轻客", "校车"};

    /**
     * 新搜索页按类别搜索，有类别时走新搜索页
     */
    public static boolean isJumpToNewSearch(Context context, String tradelineId, String cateId) {
        // True exactly when a context exists and cateId is non-empty; for example, a null or empty
        // cateId returns false whatever the tradeline is.
        return context != null && !TextUtils.isEmpty(cateId);
    }

    public static void jumpToSearchActivity(Context context, String cateId, String listName, String cateName,
                                            String pageType, String source, String tradeline, String placeholder) {
        Intent intent = getSearchIntent(context, cateId, listName, cateName, pageType, source, tradeline, placeholder);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * As above, with intent flags (e.g. CLEAR_TOP to go back to an open search page).
     */
    public static void jumpToSearchActivity(Context context, String cateId, String listName, String cateName,
                                            String pageType, String source, String tradeline, String placeholder,
                                            int[] flags) {
        Intent intent = getSearchIntent(context, cateId, listName, cateName, pageType, source, tradeline, placeholder);
        if (intent == null) {
            return;
        }
        if (flags != null) {
            // Each flag is OR-ed into the intent separately, so {FLAG_ACTIVITY_CLEAR_TOP,
            // FLAG_ACTIVITY_SINGLE_TOP} ends with both bits set; a null array adds no flags.
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        context.startActivity(intent);
    }

    public static void jumpToSearchActivityForResult(Fragment fragment, String cateId, String cateName, String listName,
                                                     String pageType, String source, String tradeline, String placeholder) {
        // Needs a fragment that is attached to a context; otherwise nothing starts and no result
        // comes back.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = getSearchIntent(fragment.getContext(), cateId, listName, cateName, pageType, source, tradeline, placeholder);
        if (intent != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    }

    /**
     * 旧的搜索入口：没有新搜索页的类别，同样打开类别搜索，提示词取列表下发的 imply
     */
    public static void startSearchActivity(Fragment fragment, int mode, String cateId, String listName, String cateName,
                                           String fullPath, SearchImplyBean implyBean, String searchText) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        // Fixed to the car tradeline, so this opens car/carSearch with page type and source "list"
        // and searchText as the placeholder.
        Intent intent = getSearchIntent(fragment.getContext(), cateId, listName, cateName, "list", "list", "car", searchText, mode);
        if (intent != null) {
            // The mode and full path also go in as plain extras next to the params JSON, which
            // carries the mode as well.
            intent.putExtra("search_mode", mode);
            intent.putExtra("search_catefullpath", fullPath);
            fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    }

    /**
     * 通用列表页的旧搜索入口：打开通用搜索页，结果回到列表页 (REQUEST_CODE_SEARCH, "key")
     */
    public static void startSearchActivity(Fragment fragment, int mode, String cateId, String listName, String cateName,
                                           String fullPath) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        // A null tradeline is not car, so this variant opens core/search; the null placeholder
        // leaves that key out of params.
        Intent intent = getSearchIntent(fragment.getContext(), cateId, listName, cateName, "list", "list", null, null, mode);
        if (intent != null) {
            intent.putExtra("search_mode", mode);
            intent.putExtra("search_catefullpath", fullPath);
            fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
    }

    /**
     * 搜索页的跳转：业务线 car 去车的搜索页 (car/carSearch)，其余去通用搜索页 (core/search)
     */
    public static Intent getSearchIntent(Context context, String cateId, String listName, String cateName,
                                         String pageType, String source, String tradeline, String placeholder) {
        // -1 means no mode, so search_mode is left out of params.
        return getSearchIntent(context, cateId, listName, cateName, pageType, source, tradeline, placeholder, -1);
    }

    /**
     * mode (0 home, 1 category, 2 recruit, 3 list; -1 none) and the list/category names also go
     * under the keys the classic search page (activity.searcher.SearchActivity) reads.
     */
    private static Intent getSearchIntent(Context context, String cateId, String listName, String cateName,
                                          String pageType, String source, String tradeline, String placeholder,
                                          int mode) {
        if (context == null) {
            return null;
        }
        // org.json drops a key whose value is null, so missing arguments are absent from params
        // rather than sent as null.
        JSONObject params = new JSONObject();
        try {
            params.put("cateId", cateId);
            params.put("pageType", pageType);
            params.put("source", source);
            params.put("tradeLine", tradeline);
            params.put("cateName", cateName);
            params.put("listName", listName);
            params.put("placeholder", placeholder);
            params.put("list_name", listName);
            params.put("cate_name", cateName);
            if (mode >= 0) {
                params.put("search_mode", mode);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the intent is still built from whatever params were
            // filled in.
            LOGGER.e(TAG, "search params", e);
        }
        // Any tradeline other than exactly "car", null included, selects the generic core/search
        // page.
        boolean car = "car".equals(tradeline);
        JumpEntity entity = new JumpEntity().setTradeline(car ? "car" : "core")
                .setPagetype(car ? "carSearch" : "search").setParams(params.toString());
        // The JumpEntity becomes a protocol URI that PageTransferManager maps to an intent; the
        // callers check it for null before starting it.
        return PageTransferManager.getJumpIntentByProtocol(context, entity.toJumpUri());
    }
}
