package com.dortefen.activity.searcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The history helpers of the open search pages; the newest page's helper is the current one.
 */
public class SearchHistoryHelperFactory {

    private static final SearchHistoryHelperFactory INSTANCE = new SearchHistoryHelperFactory();

    private final List<SearchHistoryHelper> mHelpers = new ArrayList<SearchHistoryHelper>();

    private SearchHistoryHelperFactory() {
    }

    public static SearchHistoryHelperFactory getInstance() {
        return INSTANCE;
    }

    /** A page registers its helper when it opens; a helper of the same page is replaced. */
    public synchronized void putSearchHistoryHelper(SearchHistoryHelper helper) {
        if (helper == null) {
            return;
        }
        removeSearchHistoryHelper(helper);
        mHelpers.add(helper);
    }

    /** A page takes its helper away when it closes. */
    public synchronized void removeSearchHistoryHelper(SearchHistoryHelper helper) {
        if (helper == null) {
            return;
        }
        for (int i = mHelpers.size() - 1; i >= 0; i--) {
            SearchHistoryHelper h = mHelpers.get(i);
            if (h == helper || h.getHashCode() == helper.getHashCode()) {
                mHelpers.remove(i);
            }
        }
    }

    /** The helper of the newest open search page, or null when none is open. */
    public synchronized SearchHistoryHelper getCurrentSearchHistoryHelper() {
        return mHelpers.isEmpty() ? null : mHelpers.get(mHelpers.size() - 1);
    }
}
