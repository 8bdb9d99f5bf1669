/*
 * Exercises search history through the process-wide SearchHistoryHelperFactory. A helper is set up
 * with a main history controller and the HOME type, registered, and fetched back as the current
 * helper. Storing a result bean on it must write the total and switch url into the clicked history
 * entry. A fresh SearchHistoryMainCtrl must then read that entry back. The helper is removed at
 * the end so the shared factory holds no current helper, and a second test checks that doSearch
 * rejects a blank key.
 */
package com.dortefen.activity.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchWordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search page's helper is reached by the result page, which stores the
 * result's state into the searched item; the history keeps it, newest first, without doubles,
 * across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryHelperTest {

    @Test
    public void resultPageUpdatesTheHomeHistoryOfTheSearchPage() {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistoryMainCtrl mainCtrl = new SearchHistoryMainCtrl(context);
        SearchHistoryHelper helper = new SearchHistoryHelper();
        helper.setMainHistoryCtrl(mainCtrl);
        helper.setmSearchType(SearchType.HOME);
        helper.setHashCode(7);
        // The factory is a singleton shared by the process, so this registration lasts until the
        // removal at the end of the test.
        SearchHistoryHelperFactory.getInstance().putSearchHistoryHelper(helper);

        mainCtrl.addSearchMainHistroy(new SearchWordBean("二手车"));
        mainCtrl.addSearchMainHistroy(new SearchWordBean("宝马"));
        // The clicked item matches an existing entry. The expected list of two, with it at index
        // 0, means the update moves that entry to the front rather than adding a duplicate.
        helper.setmSearchClickedItem(new SearchWordBean("二手车"));

        NewSearchResultBean result = new NewSearchResultBean();
        result.setTotalNum(42);
        result.setSwitchUrl("list/ershouche");
        // Fetched back through the factory, as the result page reaches the helper; assertSame
        // checks it is the very instance registered above.
        SearchHistoryHelper current = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
        assertSame(helper, current);
        current.setSearchResultBean(result);

        // A new controller reads from storage, so these assertions show the update was persisted,
        // not only held in mainCtrl.
        SearchMainHistoryBean stored = new SearchHistoryMainCtrl(context).getMainSearchBean();
        assertEquals(2, stored.histroys.size());
        assertEquals("二手车", stored.histroys.get(0).getSearchKey());
        assertEquals(42, stored.histroys.get(0).normalBean.getTotalNum());
        assertEquals("list/ershouche", stored.histroys.get(0).normalBean.getSwitchUrl());
        assertEquals("宝马", stored.histroys.get(1).getSearchKey());

        // After removal, getCurrentSearchHistoryHelper returns null, so the singleton no longer
        // holds this test's helper.
        SearchHistoryHelperFactory.getInstance().removeSearchHistoryHelper(helper);
        assertEquals(null, SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper());
    }

    @Test
    public void blankKeyIsNotSearched() {
        SearchHelper searchHelper = new SearchHelper(RuntimeEnvironment.getApplication(), SearchType.LIST, "ershouche", "29", null);
        // A key of only spaces makes doSearch return false.
        assertFalse(searchHelper.doSearch("   "));
    }
}
