package com.dortefen.homepage.data.bean;

/**
 * A page of the home feed's hometown tab. Its head row names the user's hometown; the same head is
 * posted on the Rx bus so the feed tabs can show the town's name on the hometown tab.
 */
public class HomeFeedTownBean extends HomeFeedBean {

    /**
     * The hometown head row: the town's name and id path, the "more news" link and whether its
     * show log was sent.
     */
    public static class TownHeaderBean extends FeedItemBaseBean {
        public String cityName;
        public String cityFullPath;
        public String moreName;
        public String moreAction;
        public boolean hasShowLog;
    }
}
