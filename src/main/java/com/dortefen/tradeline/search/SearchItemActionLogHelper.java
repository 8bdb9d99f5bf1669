package com.dortefen.tradeline.search;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Logs the clicks on the rows of a search-result list (which row of which category).
 */
public class SearchItemActionLogHelper {

    private static final SearchItemActionLogHelper INSTANCE = new SearchItemActionLogHelper();

    public static SearchItemActionLogHelper getInstance() {
        return INSTANCE;
    }

    public void writeActionLogNC(Context context, String cateId, int position) {
        ActionLogUtils.writeActionLogNC(context, "list", "searchitemclick", cateId, String.valueOf(position));
    }
}
