/*
 * Checks that SiftProfession turns a FilterBean into the labels of the sift bar, and that a choice
 * in its drop-down panel comes back to the listener. The bar layout is inflated into a Robolectric
 * activity. SiftProfession receives a listener that accepts only the OTRHE action, then gets a
 * filter with a first item, a second item and a sort item, but no third. After the main looper
 * runs, the test reads each tab label and visibility. It then opens the first tab's popup, picks
 * the cheaper price and checks the callback bundle, the popup and tab state, and the new button
 * text.
 */
package com.dortefen.sift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiftProfessionTest {

    /**
     * Builds one filter entry whose selected flag marks it as the current choice of its item.
     */
    private static FilterDataBean data(String txt, String url, boolean selected) {
        FilterDataBean bean = new FilterDataBean();
        bean.setTxt(txt);
        bean.setUrl(url);
        bean.setSelected(selected);
        return bean;
    }

    /**
     * Wraps the given entries, in order, into a named FilterItemBean; their order is the row order
     * the popup list is checked against.
     */
    private static FilterItemBean item(String name, FilterDataBean... beans) {
        FilterItemBean item = new FilterItemBean();
        item.setName(name);
        ArrayList<FilterDataBean> list = new ArrayList<FilterDataBean>();
        for (FilterDataBean bean : beans) {
            list.add(bean);
        }
        item.setFilterDataBeans(list);
        return item;
    }

    @Test
    public void barBuildsTabsFromFilterAndPanelReportsChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the preferences helper the application context before any code under test can
        // reach it.
        PublicPreferencesUtils.setApplicationContext(activity.getApplicationContext());
        View bar = LayoutInflater.from(activity).inflate(R.layout.sift_bar_view, null);
        activity.setContentView(bar);

        final List<Bundle> callbacks = new ArrayList<Bundle>();
        SiftProfession profession = new SiftProfession(new SiftProfession.OnSiftActionListener() {
            @Override
            public void siftActionCallBack(Bundle bundle, SiftProfession.SiftActionEnum action) {
                // Every callback must carry OTRHE (spelled as the enum has it), otherwise the test
                // fails inside the listener.
                assertSame(SiftProfession.SiftActionEnum.OTRHE, action);
                callbacks.add(bundle);
            }
        }, activity, bar, SiftProfession.FromActionEnum.INFOLIST);

        FilterBean filter = new FilterBean();
        FilterDataBean cheap = data("1000以下", "/list/?price=0_1000", false);
        // The price item has "不限" selected and "1000以下" unselected, so the popup lists two rows
        // and row 1 is the cheap one.
        filter.setFirstFilterItemBean(item("价格", data("不限", "/list/", true), cheap));
        filter.setSecondFilterItemBean(item("类型", data("整租", "/list/?t=1", true)));
        filter.setSortFilterItemBean(item("排序", data("默认", "/list/", true)));

        profession.refreshSiftView(filter);
        // Runs whatever the refresh queued on the main looper, so the labels are settled before
        // they are read.
        ShadowLooper.idleMainLooper();

        // The first tab shows its item name "价格" while its selected entry is "不限", but the second
        // tab shows its selected entry "整租" rather than its name "类型".
        assertEquals("价格", ((TextView) bar.findViewById(R.id.sift_cate_one)).getText().toString());
        assertEquals("整租", ((TextView) bar.findViewById(R.id.sift_cate_two)).getText().toString());
        // No third item was set, so its slot is hidden while the divider below stays visible.
        assertEquals(View.GONE, bar.findViewById(R.id.sift_cate_three_viewgroup).getVisibility());
        assertEquals("排序", ((TextView) bar.findViewById(R.id.sift_cate_four)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.sift_cate_three_div).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());

        View first = bar.findViewById(R.id.sift_cate_one_viewgroup);
        first.performClick();
        assertTrue(first.isSelected());
        // Robolectric records the latest popup shown in the application, which is how the test
        // reaches the panel.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The popup's content is the list of the first item's two entries.
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Picks row 1, the "1000以下" entry.
        list.performItemClick(list, 1, 1);

        assertEquals(1, callbacks.size());
        // assertSame requires the very instance from the filter, not an equal copy.
        assertSame(cheap, callbacks.get(0).getSerializable("SIFT_EXIT_BUNDLE"));
        assertTrue(!popup.isShowing());
        // Closing the panel clears the tapped button, so the next tap opens it again.
        assertTrue(!first.isSelected());
        // With the cheap entry chosen, the button text for the first item becomes that entry's
        // text.
        assertEquals("1000以下", profession.getBtnText(filter, filter.getFirstFilterItemBean()));
    }
}
