/*
 * Starts KolkieActivity with a root folder and an args string in its intent, calls loadUrl with a
 * page name, and checks the URL its web view last loaded. The page should resolve under the root
 * as a file URL with the args appended as the query. The second test recreates the activity first,
 * so root and args must survive recreation and the new fragment's view must be the one that loads.
 */
package com.dortefen.xxzl.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KolkieActivityTest {

    @Test
    public void pageNameLoadsFromTheRootFolderWithTheStartArgs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KolkieActivity.class)
                .putExtra("ROOT", "/data/kolkie/bundle").putExtra("args", "uid=7");
        KolkieActivity page = Robolectric.buildActivity(KolkieActivity.class, intent).setup().get();

        page.loadUrl("index.html");

        // The first fragment's view is expected to be the WebView itself; the cast fails
        // otherwise.
        WebView web = (WebView) page.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///data/kolkie/bundle/index.html?uid=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageLoadsAfterTheActivityIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KolkieActivity.class)
                .putExtra("ROOT", "/data/kolkie/bundle").putExtra("args", "uid=7");
        KolkieActivity page = Robolectric.buildActivity(KolkieActivity.class, intent).setup().recreate().get();

        page.loadUrl("index.html");

        WebView web = (WebView) page.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///data/kolkie/bundle/index.html?uid=7", shadowOf(web).getLastLoadedUrl());
    }
}
