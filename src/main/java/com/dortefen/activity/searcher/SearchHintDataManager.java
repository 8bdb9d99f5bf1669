package com.dortefen.activity.searcher;

import com.dortefen.activity.searcher.bean.SearchHintBean;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.HomeSearchTextHintEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;

/**
 * Holds what the search pages share while the app runs: the main search history and the hint
 * the home search box uses now (the last one posted with a {@link HomeSearchTextHintEvent} of the
 * home search, type 3), so that a search page opened later starts with it.
 */
public class SearchHintDataManager {

    private static final String TAG = "SearchHintDataManager";
    private static final int TYPE_HOME_SEARCH = 3;

    private static volatile SearchHintDataManager sInstance;

    private SearchHistoryMainCtrl mSearchHistoryMainCtrl;
    private volatile SearchHintBean mUseingHint;

    private SearchHintDataManager() {
        RxDataManager.getBus().observeEvents(HomeSearchTextHintEvent.class)
                .subscribe(new SubscriberAdapter<HomeSearchTextHintEvent>() {
                    @Override
                    public void onNext(HomeSearchTextHintEvent event) {
                        if (event != null && event.type == TYPE_HOME_SEARCH && event.hintBean != null) {
                            mUseingHint = event.hintBean;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "home search hint", e);
                    }
                });
    }

    public static SearchHintDataManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchHintDataManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchHintDataManager();
                }
            }
        }
        return sInstance;
    }

    /** The main search history (one for the app). */
    public synchronized SearchHistoryMainCtrl getSearchHistoryMainCtrl() {
        if (mSearchHistoryMainCtrl == null) {
            mSearchHistoryMainCtrl = new SearchHistoryMainCtrl(AppEnv.mAppContext);
        }
        return mSearchHistoryMainCtrl;
    }

    /** The hint the home search box uses now, or null before the home page has set one. */
    public SearchHintBean getUseingHint() {
        return mUseingHint;
    }
}
