/*
 * Maps a top-level home page section key to a new section parser, or to null when the key has no
 * parser. HomePageParser calls match for each key of each element in the response "data" array. It
 * handles TAB_TYPE itself before it calls match.
 */
package com.dortefen.homepage.data;

import android.text.TextUtils;

import com.dortefen.homepage.data.parser.HomePageBannerParser;
import com.dortefen.homepage.data.parser.HomePageBigIconParser;
import com.dortefen.homepage.data.parser.HomePageControllerTabParser;
import com.dortefen.homepage.data.parser.HomePageItemParser;
import com.dortefen.homepage.data.parser.HomePageNewsParser;
import com.dortefen.homepage.data.parser.HomePageRecommendParser;
import com.dortefen.homepage.data.parser.HomePageSmallIconParser;
import com.dortefen.homepage.data.parser.HomePageThemeOperParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomePageItemParserMatcher {

    public static final String BIG_ICON = "section_primary_group";

    public static final String GANJI_ICON = "section_ganji_group";

    public static final String SMALL_ICON = "section_secondary_group";

    public static final String HEADER = "section_header";

    public static final String THEME_OPER = "section_business";

    public static final String NEWS = "section_news";

    public static final String RECOMMEND = "section_recommend_new"; //猜你喜欢

    public static final String BANNERAD = "section_banner_ad";  //运营banner

    public static final String SEARCH = "section_search";   //搜索入口

    public static final String CONTROLLER_TAB = "controller_tab";   //首页推荐tab头

    public static final String REFERSH_REPLY = "refersh_reply";

    /**
     * HomePageParser reads this key directly to switch staggered mode; it never reaches match.
     */
    public static final String TAB_TYPE = "tabtype"; //“瀑布流”，“信息流”

    @Retention(RetentionPolicy.SOURCE)
    public @interface HomePageItemKeys {
    }

    /**
     * HEADER, SEARCH, REFERSH_REPLY and TAB_TYPE have no branch here, so match returns null for
     * them and the caller skips those sections.
     */
    public static HomePageItemParser match(@HomePageItemKeys String key) {

        if (SMALL_ICON.equals(key)) {
            return new HomePageSmallIconParser();
        }

        // The ganji group key reuses the big icon parser, so both keys produce the same bean type.
        if (TextUtils.equals(key, BIG_ICON) || TextUtils.equals(key, GANJI_ICON)) {
            return new HomePageBigIconParser();
        }

        if (THEME_OPER.equals(key)) {
            return new HomePageThemeOperParser();
        }

        if (NEWS.equals(key)) {
            return new HomePageNewsParser();
        }

        if (RECOMMEND.equals(key)) {
            return new HomePageRecommendParser();
        }


        if (BANNERAD.equals(key)) {
            return new HomePageBannerParser();
        }

        if (CONTROLLER_TAB.equals(key)) {
            return new HomePageControllerTabParser();
        }

        return null;
    }
}
