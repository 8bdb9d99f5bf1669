/*
 * Checks UrlUtils string handling: removing and replacing a query parameter while the fragment
 * stays in place, reading a parameter back, and joining a domain with a path.
 */
package com.dortefen.commons.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void listUrlOperateIsReplacedNotRepeated() {
        String url = "https://app.marketplace.example/car/list?operate=first&recmode=1#top";
        // removeParam drops recmode=1, then addReplaceParam swaps the existing operate value
        // instead of appending a second operate entry, and #top stays at the end.
        String replaced = UrlUtils.addReplaceParam(UrlUtils.removeParam(url, "recmode=1"), "operate=isfilter");
        assertEquals("https://app.marketplace.example/car/list?operate=isfilter#top", replaced);
        assertEquals("isfilter", UrlUtils.getUrlParam(replaced, "operate"));
    }

    @Test
    public void domainAndPathJoinWithOneSlash() {
        assertEquals("https://a.example/api/list", UrlUtils.newUrl("https://a.example/", "/api/list"));
        assertEquals("https://a.example/api/list", UrlUtils.newUrl("https://a.example", "api/list"));
        // When the path is already an absolute URL, it is returned unchanged and the domain is
        // ignored.
        assertEquals("https://b.example/x", UrlUtils.newUrl("https://a.example/", "https://b.example/x"));
    }
}
