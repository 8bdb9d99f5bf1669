package com.dortefen.home.discover;

import com.dortefen.commons.entity.Group;

/**
 * The nearby posts loaded for one category: the page to ask next, the posts so far and whether
 * more pages exist.
 */
public class DiscoverNearData {
    private final int nextPager;
    private final Group<DiscoverBean.DiscoverNearBean> nearDatas;
    private final boolean hasMore;

    public DiscoverNearData(int nextPager, Group<DiscoverBean.DiscoverNearBean> nearDatas, boolean hasMore) {
        this.nextPager = nextPager;
        this.nearDatas = nearDatas;
        this.hasMore = hasMore;
    }

    public int getNextPager() {
        return nextPager;
    }

    public Group<DiscoverBean.DiscoverNearBean> getNearDatas() {
        return nearDatas;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
