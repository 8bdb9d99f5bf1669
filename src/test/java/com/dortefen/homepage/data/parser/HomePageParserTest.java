/*
 * Checks that HomePageParser turns a home page JSON reply into a HomePageBean whose data map keeps
 * the known sections in server order. Each parse also sets the static HolderUtils.staggered flag
 * from the page's tabtype entry. Because that flag is static and shared, the later parse without
 * tabtype can only be seen resetting it because the first parse set it to true.
 */
package com.dortefen.homepage.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.homepage.data.bean.HomePageBannerBean;
import com.dortefen.homepage.data.bean.HomePageBean;
import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.homepage.utils.HolderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomePageParserTest {

    /**
     * The data array mixes a tabtype entry, two known sections, a section_header entry that ends
     * up with no key in the map, and a banner holding one full ad and one ad with only a title.
     */
    private static final String PAGE = "{\"code\":580200,\"indexver\":\"7\",\"data\":["
            + "{\"tabtype\":\"picriver\"},"
            + "{\"section_news\":{\"town_news\":{\"id\":\"12\",\"name\":\"town\"}}},"
            + "{\"section_header\":{\"x\":1}},"
            + "{\"section_banner_ad\":{\"reqId\":\"r1\",\"adsinfo\":[{\"adTitle\":\"a\",\"imageSrc\":\"http://i/1.png\",\"action\":\"j\"},{\"adTitle\":\"no picture\"}]}}]}";

    @Test
    public void sectionsAreReadInServerOrderAndTheTabTypeSetsTheStaggeredFeed() throws Exception {
        // The parser is built with false, the same argument used for every parse in this test.
        HomePageBean bean = new HomePageParser(false).parse(PAGE);

        assertEquals("7", bean.getVersion());
        // Only section_news and section_banner_ad remain, in array order; the tabtype and
        // section_header entries add no key.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("section_news", "section_banner_ad")),
                new ArrayList<>(bean.getData().keySet()));
        assertEquals("12", ((HomePageNewsBean) bean.getData().get("section_news")).town_news.id);
        HomePageBannerBean banner = (HomePageBannerBean) bean.getData().get("section_banner_ad");
        // Two ads in the JSON become one: the ad with only a title, and no imageSrc or action, is
        // dropped.
        assertEquals(1, banner.getAdsinfo().size());
        assertEquals("r1", banner.getReqId());
        // The tabtype value picriver in the first page switches the shared flag on.
        assertTrue(HolderUtils.staggered);

        // a later page without tabtype goes back to the plain feed; another code gives nothing
        new HomePageParser(false).parse("{\"code\":580200,\"data\":[{\"section_news\":{\"notifications\":[{\"title\":\"n\"}]}}]}");
        assertFalse(HolderUtils.staggered);
        // A code other than 580200 gives null rather than an empty bean, even with an empty data
        // array.
        assertNull(new HomePageParser(false).parse("{\"code\":1,\"data\":[]}"));
    }
}
