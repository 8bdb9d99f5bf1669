/*
 * A Robolectric test of CarNativeHeadParser, which reads the head-block answer into
 * DCarNativeHeadBean. Entries of result keep their order. The zhiNengAboveData entry becomes a
 * CarCateOperateInfoBean that keeps its itemtype. The scrollCate and titleRank entries become
 * NativeInfoBlockBean with their firstlist and list filled. The numeric status and the maidian map
 * are carried over.
 */
package com.dortefen.car.carfilter.filterparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.model.DCarNativeHeadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarNativeHeadParserTest {

    @Test
    public void operationPositionsBecomeOperateBeansAndOtherBlocksHeadBlocks() throws Exception {
        String answer = "{\"status\":0,\"maidian\":{\"abtest287\":\"B\"},\"result\":["
                + "{\"itemtype\":\"scrollCate\",\"firstlist\":[{\"title\":\"SUV\",\"actiontype\":\"suv\"}]},"
                + "{\"itemtype\":\"zhiNengAboveData\",\"styleType\":\"1\"},"
                + "{\"itemtype\":\"titleRank\",\"list\":[{\"title\":\"10万以下\",\"param5864\":\"0_10\"}]}]}";

        DCarNativeHeadBean bean = new CarNativeHeadParser().parse(answer);

        // The status is a JSON number here and is read into an int field as 0.
        assertEquals(0, bean.status);
        assertEquals("B", bean.maidian.get("abtest287"));
        assertEquals(3, bean.result.size());
        DCarNativeHeadBean.NativeInfoBlockBean cate = (DCarNativeHeadBean.NativeInfoBlockBean) bean.result.get(0);
        assertEquals("SUV", cate.firstlist.get(0).title);
        assertTrue(bean.result.get(1) instanceof CarCateOperateInfoBean);
        assertEquals("zhiNengAboveData", ((CarCateOperateInfoBean) bean.result.get(1)).itemtype);
        DCarNativeHeadBean.NativeInfoBlockBean rank = (DCarNativeHeadBean.NativeInfoBlockBean) bean.result.get(2);
        // The rank entry's param5864 value is copied as is, from the JSON string "0_10".
        assertEquals("0_10", rank.list.get(0).param5864);
    }
}
