/*
 * Tracks which stage of list loading the page is in and answers cache questions from that stage.
 * refreshLoadState moves the state: from UNSTART to FIRST_CACHE or FIRST_REMOTE depending on
 * whether a cache was available, from FIRST_CACHE to REFRESH, and from any other state to OTHER.
 * Search mode, entry from history or a current sift force OTHER and make canReadCache,
 * needHttpRequest and reloadForUpdateSucc false, while needJSRequest then falls back to
 * supportRecovery for sifts. needUpdate and supportRecovery are fixed at construction, and search
 * mode can only be switched on.
 */
package com.dortefen.fragment.infolsit;

import com.dortefen.htmlcache.HtmlCacheManager;

/**
 * 专门管理list界面加载状态的变化。
 *
 */
public class LoadStateManager {
    private final boolean mNeedUpdate;
    private final boolean mSupportRecovery;
    private boolean mFromHistory;
    private boolean mSearchMode;

    /**
     * Every instance starts in UNSTART, the only state besides FIRST_CACHE in which the cache may
     * be read.
     */
    private LOAD_STATE mCurrentLoadState = LOAD_STATE.UNSTART;
    private boolean mCurrentSifted;

    public LoadStateManager(boolean needUpdate, boolean supportRecovery, boolean fromHistory) {
        mNeedUpdate = needUpdate;
        mSupportRecovery = supportRecovery;
        mFromHistory = fromHistory;
    }

    /**
     * 是强制从服务器获取么
     *
     * @return
     */
    public boolean needUpdate() {
        return mNeedUpdate;
    }

    /**
     * 当前是否可以读取缓存。
     * 搜索模式、从历史进入、当前已筛选时不读取。
     *
     * @return
     */
    public boolean canReadCache() {
        if (mSearchMode || mFromHistory || mCurrentSifted) {
            return false;
        }
        return mCurrentLoadState.canReadCache();
    }

    /**
     * http请求是否需要缓存回来好的数据
     *
     * @return
     */
    public boolean needHttpRequest() {
        // True only when HtmlCacheManager supports caching, no search, history or sift applies,
        // needUpdate was set, and the state is FIRST_CACHE.
        return HtmlCacheManager.supportCache() && !mSearchMode && !mFromHistory && !mCurrentSifted &&
                (mNeedUpdate && mCurrentLoadState.getCacheByHttp());
    }

    /**
     * 获取正确请求是否需要刷新
     *
     * @return
     */
    public boolean reloadForUpdateSucc() {
        if (mSearchMode || mFromHistory || mCurrentSifted) {
            return false;
        }
        return mCurrentLoadState.refresh();
    }

    /**
     * js传值时决定本次请求是否需要存储。
     *
     * @return
     */
    public boolean needJSRequest() {
        if (!HtmlCacheManager.supportCache() || mSearchMode || mFromHistory) {
            return false;
        }
        // A sifted list is stored only when recovery is supported; otherwise the state decides,
        // true in FIRST_REMOTE or OTHER.
        if (mCurrentSifted) {
            return mSupportRecovery;
        }
        return mCurrentLoadState.getCacheByJS();
    }

    public boolean saveCacheToTemp() {
        return mCurrentSifted;
    }

    public void refreshLoadState(boolean cacheAvailable) {
        if (mFromHistory || mSearchMode || mCurrentSifted) {
            mCurrentLoadState = LOAD_STATE.OTHER;
            return;
        }
        // With a cache the calls give FIRST_CACHE, REFRESH, then OTHER; without one they give
        // FIRST_REMOTE, then OTHER.
        switch (mCurrentLoadState) {
            case UNSTART:
                if (cacheAvailable) {
                    mCurrentLoadState = LOAD_STATE.FIRST_CACHE;
                } else {
                    mCurrentLoadState = LOAD_STATE.FIRST_REMOTE;
                }
                break;
            case FIRST_CACHE:
                mCurrentLoadState = LOAD_STATE.REFRESH;
                break;
            default:
                mCurrentLoadState = LOAD_STATE.OTHER;
                break;
        }
    }

    public boolean supportRecovery() {
        return mSupportRecovery;
    }

    public void enterSearchMode() {
        mSearchMode = true;
    }

    public void setCurrentSifted(boolean currentSifted) {
        mCurrentSifted = currentSifted;
    }

    public boolean isCurrentSifted() {
        return mCurrentSifted;
    }

    public boolean jumpFromHistory() {
        return mFromHistory;
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    @Override
    public String toString() {
        // Shows only the state name, not the flags.
        return mCurrentLoadState.toString();
    }

    /**
     * Each query method below is true only for the states it names, so OTHER allows JS caching but
     * no cache reads or refresh.
     */
    enum LOAD_STATE {
        UNSTART,
        FIRST_CACHE,
        FIRST_REMOTE,
        REFRESH,
        OTHER;

        boolean canReadCache() {
            return this == UNSTART || this == FIRST_CACHE;
        }

        boolean getCacheByHttp() {
            return this == FIRST_CACHE;
        }

        boolean getCacheByJS() {
            return this == FIRST_REMOTE || this == OTHER;
        }

        boolean refresh() {
            return this == REFRESH;
        }
    }
}
