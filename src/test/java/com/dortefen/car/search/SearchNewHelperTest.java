/*
 * Exercises the car search history helper against shared preferences. Each test uses its own
 * category id, 29 or 30, so their histories stay apart. setUp gives the public preferences the app
 * context and makes the IO scheduler immediate. That way each initSearchHistory observable can be
 * read with toBlocking().first(), and each add finishes before the next line. tearDown resets the
 * hooks.
 */
package com.dortefen.car.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.car.search.bean.SearchElementBean;
import com.dortefen.car.search.history.SearchNewHistoryBean;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Car search history: the old comma list of a category moves into the JSON history, a searched
 * word goes first without duplicates, and the next page start reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(context);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void oldHistoryIsMovedAndASearchedWordGoesFirstOnce() {
        // The old format is a comma list per category. The trailing comma yields no empty word
        // after migration.
        PublicPreferencesUtils.saveCateSearcherHistory("suv,mpv,", "29");

        SearchNewHelper helper = new SearchNewHelper(context, "29");
        SearchNewHistoryBean migrated = helper.initSearchHistory().toBlocking().first();
        assertEquals(list("suv", "mpv"), keywords(migrated));
        // Migration empties the old entry for category 29.
        assertEquals("", PublicPreferencesUtils.getCateSearcherHistory("29"));

        // mpv is already in the history, so adding it moves it to the front instead of duplicating
        // it: [suv, mpv] becomes [mpv, suv].
        helper.addSearchHistory("mpv");

        SearchNewHistoryBean reread = new SearchNewHelper(context, "29").initSearchHistory().toBlocking().first();
        assertEquals(list("mpv", "suv"), keywords(reread));
        // The new history is stored as JSON in private preferences, keyed by the category id.
        assertEquals(true, PrivatePreferencesUtils.getString(context, "29").contains("\"keyword\":\"mpv\""));
    }

    @Test
    public void wordAddedBeforeHistoryLoadsKeepsStoredHistory() {
        SearchNewHelper first = new SearchNewHelper(context, "30");
        // Loading first lets this helper know the stored history before suv is added.
        first.initSearchHistory().toBlocking().first();
        first.addSearchHistory("suv");

        // A fresh helper adds mpv without loading. The reread still holds only suv, so an add on
        // an unloaded helper leaves the stored history as it was.
        new SearchNewHelper(context, "30").addSearchHistory("mpv");

        SearchNewHistoryBean reread = new SearchNewHelper(context, "30").initSearchHistory().toBlocking().first();
        assertEquals(list("suv"), keywords(reread));
    }

    /**
     * Collects the history's keywords in stored order for comparison with list().
     */
    private static List<String> keywords(SearchNewHistoryBean bean) {
        List<String> words = new ArrayList<>();
        for (SearchElementBean element : bean.getHistoryList()) {
            words.add(element.getKeyword());
        }
        return words;
    }

    private static List<String> list(String... words) {
        List<String> result = new ArrayList<>();
        for (String word : words) {
            result.add(word);
        }
        return result;
    }
}
