/*
 * Resolves a core/childcate route, carrying a url and a title in its params, to an intent for
 * CategoryListActivity and launches it. It checks the title, that the action bar shows, and that
 * the WebView that is the content root's first child last loaded the url. JumpSDK is initialised
 * with the wbmain scheme first so the route resolves.
 */
package com.dortefen.activity.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route core/childcate (push code "c") opens the category page on the protocol's url
 * and shows its title in the title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    @Test
    public void childcateRouteOpensTheCategoryPage() {
        Context context = RuntimeEnvironment.getApplication();
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/core/childcate?params=" + android.net.Uri.encode(
                        "{\"url\":\"https://m.example/cate/ershouche\",\"title\":\"二手车\"}"));
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());

        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // Expects the WebView to be the first child of android.R.id.content; its shadow records
        // the last url passed to loadUrl.
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("二手车", activity.getTitle().toString());
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("https://m.example/cate/ershouche", shadowOf(web).getLastLoadedUrl());
    }
}
