/*
 * Picks a new parser for one feed list item from its "type" string and the current tab key, and
 * returns null when the type has no parser. HomeFeedCommonParser calls match once per element of
 * the feed "list" and skips elements that get null. When HolderUtils.isStaggered(tabKey) is true,
 * only the types in staggeredList get through; all other types are rejected before any branch is
 * tried. The business, tribe, tribe topic, live, hotpost and catering parsers receive the tab key,
 * while the town, banner and entry parsers are built without it.
 */
package com.dortefen.homepage.data;

import android.text.TextUtils;

import com.dortefen.homepage.data.parser.FeedBannerParser;
import com.dortefen.homepage.data.parser.FeedBusinessParser;
import com.dortefen.homepage.data.parser.FeedCateringParser;
import com.dortefen.homepage.data.parser.FeedHotpostNewsParser;
import com.dortefen.homepage.data.parser.FeedHotpostPoParser;
import com.dortefen.homepage.data.parser.FeedLiveParser;
import com.dortefen.homepage.data.parser.FeedTownEnterParser;
import com.dortefen.homepage.data.parser.FeedTownParser;
import com.dortefen.homepage.data.parser.FeedTownPostParser;
import com.dortefen.homepage.data.parser.FeedTribeParser;
import com.dortefen.homepage.data.parser.FeedTribeTopicParser;
import com.dortefen.homepage.data.parser.FunctionEnterParser;
import com.dortefen.homepage.data.parser.HomePageFeedItemParser;
import com.dortefen.homepage.utils.HolderUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class HomePageFeedItemParserMatcher {
    /**
     * service列表
     */
    public static final String BUSINESS_NOPIC = "business_nopic";
    public static final String BUSINESS_ONEPIC = "business_onepic";
    public static final String TRIBE = "tribe";
    public static final String LIVE = "live";
    public static final String HOTPOST_NEWS = "hotpost_news";
    public static final String HOTPOST_PO = "hotpost";
    public static final String CATERING = "catering";

    /**
     * 通用列表
     */
    public static final String BANNER = "banner_ad";    //广告
    public static final String ENTER = "function_onepic";       //功能入口

    /**
     * 城里发现
     */
    public static final String TOWN_THREE_IMGE = "threeimg";
    public static final String TOWN_THREE_LINE = "threeline";
    public static final String TOWN_ONE_IMGE = "oneimg";
    public static final String TOWN_NORMAL = "normal";

    public static final String TRIBE_TOPIC = "tribe_topic";

    public static final String TOWN_POST = "town";
    public static final String TOWN_ENTER = "town_enter";   //入口广告

    /**
     * Types accepted in a staggered tab. The static block below fills it once, and nothing else in
     * this class changes it.
     */
    private static ArrayList<String> staggeredList = new ArrayList<>();

    static {
        staggeredList.add(BUSINESS_NOPIC);
        staggeredList.add(BUSINESS_ONEPIC);
        staggeredList.add(TRIBE);
        staggeredList.add(LIVE);
        staggeredList.add(HOTPOST_NEWS);
        staggeredList.add(HOTPOST_PO);
        staggeredList.add(CATERING);
    }

    /**
     * The annotation has no members and only source retention, so it marks which strings are
     * expected but nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomePageFeedItemTypes {
    }

    public static HomePageFeedItemParser match(@HomePageFeedItemTypes String type, String tabKey) {
        // Example: in a staggered tab, "banner_ad" and "tribe_topic" are not in staggeredList, so
        // they return null here even though branches for them exist below.
        if (HolderUtils.isStaggered(tabKey) && !staggeredList.contains(type)) {
            return null;
        }
        // Calling equals on the constant, or using TextUtils.equals, lets a null type fall through
        // every branch to the final null.
        if (BUSINESS_NOPIC.equals(type) || BUSINESS_ONEPIC.equals(type)) {
            return new FeedBusinessParser(tabKey);
        }

        if (TextUtils.equals(TRIBE, type)) {
            return new FeedTribeParser(tabKey);
        }

        if (TextUtils.equals(TRIBE_TOPIC, type)) {
            return new FeedTribeTopicParser(tabKey);
        }

        if (TextUtils.equals(LIVE, type)) {
            return new FeedLiveParser(tabKey);
        }

        if (TextUtils.equals(HOTPOST_NEWS, type)) {
            return new FeedHotpostNewsParser(tabKey);
        }

        if (TextUtils.equals(HOTPOST_PO, type)) {
            return new FeedHotpostPoParser(tabKey);
        }

        // The four town layout types share one parser, and it is built without the tab key.
        if (TextUtils.equals(TOWN_THREE_IMGE, type) || TextUtils.equals(TOWN_THREE_LINE, type) || TextUtils.equals(TOWN_ONE_IMGE, type) || TextUtils.equals(TOWN_NORMAL, type)) {
            return new FeedTownParser();
        }

        if (BANNER.equals(type)) {
            return new FeedBannerParser();
        }

        if (ENTER.equals(type)) {
            return new FunctionEnterParser();
        }

        if (TOWN_ENTER.equals(type)) {
            return new FeedTownEnterParser();
        }

        if (TOWN_POST.equals(type)) {
            return new FeedTownPostParser();
        }

        if (CATERING.equals(type)) {
            return new FeedCateringParser(tabKey);
        }

        // Unknown types end here, and the caller drops the item instead of failing the whole feed.
        return null;
    }
}
