/*
 * Feeds the suggestion parser one JSON answer with a brand entry of type 2 that has no abstract
 * list and a type 3 keyword entry, then checks that both land in the tip list and that the brand
 * is also exposed by name.
 */
package com.dortefen.search.data.parser;

import static org.junit.Assert.assertEquals;

import com.dortefen.activity.searcher.SearchTipBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search suggestions: a brand suggestion without an "app_abstract" list is read with the others. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchSuggestParserTest {

    @Test
    public void brandWithoutAbstractIsRead() throws Exception {
        SearchTipBean bean = new MainSearchSuggestParser().parse("{\"result\":{\"oneElementList\":["
                + "{\"type\":2,\"paramsMap\":{\"keyword\":\"宝马\",\"app_url\":\"wbmain://jump/car/list\"}},"
                + "{\"type\":3,\"keyword\":\"宝马3系\"}]}}");

        assertEquals(2, bean.mTipList.size());
        assertEquals("宝马", bean.getPinpai().get(0).getName());
    }
}
