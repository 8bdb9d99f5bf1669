/*
 * setUp builds the provider under its authority before DataCore.initialize, so the DAOs that
 * DataCore.getInstance hands out have it to work against. One test then saves, saves again and
 * reads back four kinds of record in turn. Recent visits are keyed by list key, recent filters by
 * list key and city dir, dialled entries by key and source type, and drafts by category id.
 */
package com.dortefen.database.databaseprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.client.model.DraftDBBean;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.database.client.model.RecentSiftBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Records saved through DataCore's DAOs land in the UserActionDB provider's tables and
 * are updated in place when saved again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActionDBProviderTest {

    @Before
    public void setUp() {
        // Robolectric resolves the authority only for providers it has built this way, so this
        // must come before DataCore is initialized.
        Robolectric.buildContentProvider(UserActionDBProvider.class).create(DatabaseConstant.UserActionDB.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        DataCore.initialize(context);
    }

    @Test
    public void recordsAreStoredPerKeyAndCity() {
        RecentFootBean foot = new RecentFootBean();
        foot.setListKey("二手车");
        foot.setUrl("https://list.example/bj/ershouche/");
        // The same bean is saved twice with a different URL. The lookup by list key returns the
        // second URL, so the second save updated the row rather than leaving the first.
        DataCore.getInstance().getFootDAO().addOrUpdateRecentFoot(foot);
        foot.setUrl("https://list.example/bj/ershouche/?page=2");
        DataCore.getInstance().getFootDAO().addOrUpdateRecentFoot(foot);
        assertEquals("https://list.example/bj/ershouche/?page=2",
                DataCore.getInstance().getFootDAO().getRecentFoot("二手车").getUrl());

        RecentSiftBean sift = new RecentSiftBean();
        sift.setListKey("ershouche");
        sift.setCityDir("bj");
        sift.setTitle("宝马");
        sift.setParams("{\"brand\":\"bmw\"}");
        DataCore.getInstance().getSiftDAO().addOrUpdateRecentSift(sift);
        // Saving the identical filter twice still leaves one row for ershouche in bj, and the same
        // key with city dir sh finds none.
        DataCore.getInstance().getSiftDAO().addOrUpdateRecentSift(sift);
        List<RecentSiftBean> bj = DataCore.getInstance().getSiftDAO().getRecentSiftListByKey("ershouche", "bj");
        assertEquals(1, bj.size());
        assertEquals("宝马", bj.get(0).getTitle());
        assertEquals(0, DataCore.getInstance().getSiftDAO().getRecentSiftListByKey("ershouche", "sh").size());

        BrowseBean dial = new BrowseBean();
        dial.setKey(42L);
        dial.setSourceType("list");
        dial.setTitle("宝马3系");
        dial.setPhoneNumber("010-1234");
        DataCore.getInstance().getDialDAO().saveDial(dial);
        // Reads the stored row back by key 42 and source type list, then updates that object. A
        // count of 1 shows that updateDial changed the row instead of adding one.
        BrowseBean stored = DataCore.getInstance().getDialDAO().getDialByKey(42L, "list");
        stored.setUsername("王先生");
        DataCore.getInstance().getDialDAO().updateDial(stored);
        assertEquals(1, DataCore.getInstance().getDialDAO().getDialListCount());
        assertEquals("王先生", DataCore.getInstance().getDialDAO().getDialList(5).get(0).getUsername());

        DraftDBBean draft = new DraftDBBean();
        draft.setData("{\"title\":\"a\"}");
        // Drafts are keyed by the category id passed beside the bean, here 29. After
        // deleteDraftByCateid the lookup returns null rather than an empty bean.
        DataCore.getInstance().getDraftDAO().saveDraft(draft, "29");
        assertEquals("{\"title\":\"a\"}", DataCore.getInstance().getDraftDAO().getDraftByCateid("29").getData());
        DataCore.getInstance().getDraftDAO().deleteDraftByCateid("29");
        assertNull(DataCore.getInstance().getDraftDAO().getDraftByCateid("29"));
    }
}
