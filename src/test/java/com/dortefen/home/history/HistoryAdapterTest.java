/*
 * Tests for the history list. HistoryAdapter lays out its sections in priority order, each as a
 * header followed by either its rows or one no-record row whose text depends on how many empty
 * sections came before it. Further tests check how a browse row shows its time and how a filter
 * row handles details that name only a right-hand post.
 */
package com.dortefen.home.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.CacheGroup;
import com.dortefen.model.HistoryCollectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HistoryAdapterTest {

    /**
     * Every section gets the same header (icon, title "t", "all", null), so only priority, view
     * type and child adapter tell the sections apart.
     */
    private static HistoryAdapter.Section section(int priority, HistoryAdapter.HistoryViewType type, HistoryBaseAdapter adapter) {
        return new HistoryAdapter.Section(priority, new HistoryAdapter.Header(R.drawable.history_dial_header_icon, "t", "all", null), type, adapter);
    }

    @Test
    public void emptySectionsShowTheChainedNoRecordTextsAndAFilledSectionItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        CollectAdapter collect = new CollectAdapter(context);
        CacheGroup<HistoryCollectBean> favourites = new CacheGroup<>();
        favourites.add(new HistoryCollectBean());
        favourites.add(new HistoryCollectBean());
        collect.setList(favourites);
        DialAdapter dial = new DialAdapter(context);
        // The three empty cases differ: dial gets an empty list, browse gets null and filter is
        // never given a list. All three must still count as empty sections.
        dial.setList(new ArrayList<BrowseBean>());
        BrowseAdapter browse = new BrowseAdapter(context);
        browse.setList(null);
        FilterAdapter filter = new FilterAdapter(context);

        HistoryAdapter adapter = new HistoryAdapter(context);
        ArrayList<HistoryAdapter.Section> sections = new ArrayList<>();
        // Sections are added in priority order 4, 2, 1, 3; the position checks below show that
        // they are laid out by ascending priority: filter, collect, dial, browse.
        sections.add(section(4, HistoryAdapter.HistoryViewType.BROWSE_RECORD, browse));
        sections.add(section(2, HistoryAdapter.HistoryViewType.COLLECT_RECORD, collect));
        sections.add(section(1, HistoryAdapter.HistoryViewType.FILTER_RECORD, filter));
        sections.add(section(3, HistoryAdapter.HistoryViewType.CALL_RECORD, dial));
        adapter.setSections(sections);

        // filter: header + no record, collect: header + 2 rows, dial and browse: header + no record
        assertEquals(9, adapter.getCount());
        // Position trace: 0 filter header, 1 filter no-record, 2 collect header, 3 and 4 collect
        // rows, 5 dial header, 6 dial no-record, 7 browse header, 8 browse no-record.
        assertTrue(adapter.isSectionHeader(2));
        assertEquals(HistoryAdapter.HistoryViewType.COLLECT_RECORD.ordinal(), adapter.getItemViewType(3));
        assertEquals(HistoryAdapter.HistoryViewType.NO_RECORD.ordinal(), adapter.getItemViewType(6));

        FrameLayout parent = new FrameLayout(context);
        // The first empty section gets the line that opens the chain; positions 6 and 8 then get
        // the follow-on texts.
        assertEquals("连筛选记录都没有，吓得我都坐地上了～", noRecordText(adapter, 1, parent));
        // one section with records lies between the filter and the call sections
        assertEquals("拨打记录也没有，我也坐地上了～", noRecordText(adapter, 6, parent));
        // the third and last no-record section right after the call section
        assertEquals("还有我～", noRecordText(adapter, 8, parent));
    }

    /** A browsed post's row shows when it was browsed, not the milliseconds the record holds. */
    @Test
    public void browsedRowShowsItsTime() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is initialized before the browse DAO is used both to save and to read back
        // the record.
        DataCore.initialize(context);
        Calendar browsed = Calendar.getInstance();
        // Calendar.set leaves the current seconds in place, but the row shows only month, day,
        // hour and minute in the default time zone, so the check stays stable.
        browsed.set(2026, Calendar.DECEMBER, 1, 9, 30);
        BrowseBean bean = new BrowseBean();
        bean.setKey(1);
        bean.setTitle("帖子");
        // The update time is stored as epoch milliseconds in a string; the row must turn it into
        // the formatted time instead of printing the number.
        bean.setUpdatetime(String.valueOf(browsed.getTimeInMillis()));
        DataCore.getInstance().getBrowseDAO().saveBrowse(bean);

        BrowseAdapter browse = new BrowseAdapter(context);
        browse.setList(DataCore.getInstance().getBrowseDAO().getBrowseList(3));
        TextView time = browse.getView(0, null, new FrameLayout(context)).findViewById(R.id.history_record_time);
        assertEquals("12-01 09:30", time.getText().toString());
    }

    /** A saved filter whose details name only a right-hand post with a picture shows that row. */
    @Test
    public void filterRowWhoseDetailsHaveOnlyARightPostShowsItsPictures() {
        Context context = RuntimeEnvironment.getApplication();
        RecentSiftBean sift = new RecentSiftBean();
        sift.setTitle("宝马 5万以下");
        // The details hold a filterid and only a "right" post with a pic_url, with no left-hand
        // post.
        sift.setDetailsJson("{\"filterid\":1,\"right\":{\"infoid\":\"2\",\"title\":\"宝马3系\",\"pic_url\":\"https://pic.example/2.jpg\"}}");
        ArrayList<RecentSiftBean> list = new ArrayList<>();
        list.add(sift);
        FilterAdapter filter = new FilterAdapter(context);
        filter.setList(list);

        // getView must succeed with only a right-hand post. It runs before getPicState is read
        // because rendering the row is what sets the picture state on the bean.
        assertNotNull(filter.getView(0, null, new FrameLayout(context)));
        assertEquals("twopic", sift.getPicState());
    }

    /**
     * Inflates a fresh row at the given position and reads its no_data_text view. A position that
     * is not a no-record row has no such view, and this helper then fails with a
     * NullPointerException.
     */
    private static String noRecordText(HistoryAdapter adapter, int position, FrameLayout parent) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.no_data_text)).getText().toString();
    }
}
