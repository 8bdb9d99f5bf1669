/*
 * Feeds JSON strings to HomeFeedCommonParser for the tab named "tuijian" and checks the list it
 * builds. In the first test a tribe item, a business item with an empty uninterest, a weather item
 * and a banner ad give two entries: the tribe, then the banner. Inside the tribe, an empty picture
 * and an uninterest entry with an empty name are dropped, and the tab name appears in its param
 * map. A reply whose code differs from 580200 gives a bean with a null list. The second test
 * checks that bad text tags are skipped inside an item, and that an empty desc drops only its own
 * item.
 */
package com.dortefen.homepage.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.commons.AppEnv;
import com.dortefen.homepage.data.bean.FeedBannerBean;
import com.dortefen.homepage.data.bean.FeedBusinessBean;
import com.dortefen.homepage.data.bean.FeedCateringBean;
import com.dortefen.homepage.data.bean.FeedTribeBean;
import com.dortefen.homepage.data.bean.HomeFeedCommonBean;
import com.dortefen.homepage.utils.HolderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedCommonParserTest {

    @Test
    public void feedPageKeepsShowableItemsInOrder() throws Exception {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // HolderUtils.staggered is a static read by the parse, so each test sets it before
        // parsing.
        HolderUtils.staggered = false;
        String json = "{\"code\":580200,\"guide\":\"下拉看更多\",\"list\":["
                + "{\"type\":\"tribe\",\"infoID\":\"7\",\"title\":\"周末去哪\",\"jumpAction\":\"wbmain://jump/core/tribeDetail\","
                + "\"pics\":[\"http://pic/1.jpg\",\"\"],\"userInfo\":{\"nickName\":\"小王\"},"
                + "\"uninterest\":{\"url\":\"http://u\",\"items\":[{\"tid\":\"1\",\"name\":\"不感兴趣\",\"type\":\"a\"},{\"tid\":\"2\",\"name\":\"\"}]}},"
                + "{\"type\":\"business_onepic\",\"title\":\"招聘\",\"jumpAction\":\"a\",\"uninterest\":{}},"
                + "{\"type\":\"weather\",\"title\":\"晴\"},"
                + "{\"type\":\"banner_ad\",\"adsinfo\":[{\"adTitle\":\"广告\",\"imageSrc\":\"http://pic/ad.jpg\",\"action\":\"b\"}]}"
                + "]}";

        HomeFeedCommonBean page = (HomeFeedCommonBean) new HomeFeedCommonParser("tuijian").parse(json);

        assertEquals("下拉看更多", page.guide);
        // Only two of the four items are kept, so the business_onepic item and the weather item
        // are expected to produce no entry.
        assertEquals(2, page.getList().size());
        FeedTribeBean tribe = (FeedTribeBean) page.getList().get(0);
        assertEquals("周末去哪", tribe.getTitle());
        // The pics array holds one URL and one empty string, and only the URL is kept.
        assertEquals(1, tribe.getPics().size());
        assertEquals("小王", tribe.getUserInfo().getNickName());
        // The second uninterest entry has an empty name and is expected to be left out.
        assertEquals(1, tribe.getUninterest().getItems().size());
        assertEquals("tuijian", tribe.getParamMap().get("tabname"));
        assertTrue(page.getList().get(1) instanceof FeedBannerBean);

        // A code of 500 makes the parser return a bean with a null list rather than throw.
        HomeFeedCommonBean failed = (HomeFeedCommonBean) new HomeFeedCommonParser("tuijian").parse("{\"code\":500}");
        assertNull(failed.getList());
    }

    @Test
    public void itemWithAStrayTagOrDescFailsAloneNotTheFeed() throws Exception {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        HolderUtils.staggered = false;
        String uninterest = "\"uninterest\":{\"items\":[{\"tid\":\"1\",\"name\":\"n\"}]}";
        // Three items are given. The catering item's tags are a null then an object, and the first
        // business item's tags are a bare string then an object. The second business item has an
        // empty desc.
        String json = "{\"code\":580200,\"list\":["
                + "{\"type\":\"catering\",\"title\":\"面馆\",\"picUrl\":[\"http://p\"],\"action\":\"a\"," + uninterest + ","
                + "\"textTags\":[null,{\"content\":\"满减\"}]},"
                + "{\"type\":\"business_nopic\",\"title\":\"招聘\",\"salary\":\"5000\",\"jumpAction\":\"b\"," + uninterest + ","
                + "\"textTags\":[\"急招\",{\"content\":\"包住\"}]},"
                + "{\"type\":\"business_nopic\",\"title\":\"司机\",\"salary\":\"6000\",\"jumpAction\":\"c\"," + uninterest + ",\"desc\":\"\"}"
                + "]}";

        HomeFeedCommonBean page = (HomeFeedCommonBean) new HomeFeedCommonParser("tuijian").parse(json);

        // Index 0 is the catering item, whose null tag was skipped, and index 1 is the first
        // business item, whose string tag was skipped. The item with the empty desc is the one
        // that was dropped.
        assertEquals(2, page.getList().size());
        assertEquals("满减", ((FeedCateringBean) page.getList().get(0)).getTextTags().get(0).getContent());
        assertEquals("包住", ((FeedBusinessBean) page.getList().get(1)).getTextTags().get(0).getContent());
    }
}
