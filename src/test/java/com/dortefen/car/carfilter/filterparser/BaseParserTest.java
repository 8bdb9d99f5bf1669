/*
 * Robolectric tests of BaseParser, which turns a list answer JSON into a CarBaseListBean. ANSWER
 * holds a status, a getListInfo block with paging, a reentries token and search hints, and a
 * getFilterInfo block with brand, price and sort filters. The first test checks where each part
 * lands, that sub-items point back to their parent, and which items
 * FilterManager.getFilterHisToryText reports as chosen. The second checks that an answer without
 * result keeps its message and leaves list and filter null.
 */
package com.dortefen.car.carfilter.filterparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.tradeline.model.FilterItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {

    /**
     * Under brand, both the "不限" item (id -1) and 宝马 are selected, as are price p1 and sort s1; of
     * these only 宝马 and p1 are expected as chosen items.
     */
    private static final String ANSWER = "{\"status\":\"0\",\"msg\":\"ok\",\"result\":{"
            + "\"getListInfo\":{\"pageIndex\":\"1\",\"lastPage\":\"false\",\"reentries\":\"r-2\","
            + "\"searchImply\":[{\"implyTitle\":\"宝马\",\"cate\":\"29\"}]},"
            + "\"getFilterInfo\":{\"filterType\":\"fengchao\","
            + "\"one\":{\"id\":\"brand\",\"text\":\"品牌\",\"subList\":["
            + "{\"id\":\"-1\",\"text\":\"不限\",\"selected\":true},"
            + "{\"id\":\"b1\",\"text\":\"宝马\",\"cmcspid\":\"11253\",\"selected\":true},"
            + "{\"id\":\"b2\",\"text\":\"奔驰\"}]},"
            + "\"two\":{\"id\":\"price\",\"text\":\"价格\",\"subList\":[{\"id\":\"p1\",\"text\":\"5-10万\",\"selected\":true}]},"
            + "\"sort\":{\"id\":\"sort\",\"subList\":[{\"id\":\"s1\",\"selected\":true}]}}}}";

    @Test
    public void listAnswerGivesListFilterAndNextPageToken() throws Exception {
        CarBaseListBean bean = new BaseParser().parse(ANSWER);

        assertEquals("0", bean.getStatus());
        // The bean keeps the raw answer string unchanged.
        assertEquals(ANSWER, bean.getJson());
        assertEquals("r-2", bean.getCarReentries());
        assertEquals("1", bean.getListData().getPageIndex());
        assertEquals("宝马", bean.getSearchImplyBean().getItemBeans().get(0).getImplyTitle());
        assertEquals("fengchao", bean.getFilter().getFilterType());
        FilterItemBean brand = bean.getFilter().getOneFilterItemBean();
        // The second brand sub-item's parent is the very same brand object, not a copy.
        assertSame(brand, brand.getSubList().get(1).getParentItemBean());

        // The chosen items leave out the "不限" entry and the sort button.
        ArrayList<FilterItemBean> chosen = FilterManager.getFilterHisToryText(bean.getFilter());
        assertEquals(2, chosen.size());
        // The first chosen item is 宝马, identified by its cmcspid 11253, and the second is price
        // step p1.
        assertEquals("11253", chosen.get(0).getCmcspid());
        assertEquals("p1", chosen.get(1).getId());
    }

    @Test
    public void answerWithoutResultKeepsStatusOnly() throws Exception {
        CarBaseListBean bean = new BaseParser().parse("{\"status\":\"-1\",\"msg\":\"busy\"}");

        assertEquals("busy", bean.getMsg());
        assertNull(bean.getListData());
        assertNull(bean.getFilter());
    }
}
