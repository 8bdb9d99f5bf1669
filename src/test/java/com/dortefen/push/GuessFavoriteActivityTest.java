/*
 * Builds a push intent with distributeNotify, checks that it targets the guess page, then shows
 * the page and checks that its title bar takes the push's title. A dialog action dispatched into
 * the page's web view raises a confirm dialog. Its positive button must start home and finish the
 * page.
 */
package com.dortefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A guess-you-like push ("G") opens the guess page under the push's title; its "dialog" action offers the way home. */
@RunWith(RobolectricTestRunner.class)
public class GuessFavoriteActivityTest {

    @Test
    public void guessPushOpensTheGuessPage() throws Exception {
        // In the payload, key 3 carries the title the title bar must show; the other arguments are
        // passed as given.
        Intent intent = NotifierUtils.distributeNotify(RuntimeEnvironment.getApplication(), 8, "3",
                "{\"1\":\"https://gl.example/newgl/gl/enter\",\"2\":\"G\",\"3\":\"猜你喜欢的车\"}", "", null, "", "", "{}");
        assertNotNull(intent);
        assertEquals(GuessFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GuessFavoriteActivity.class, intent).setup().get();
        // Running the main looper lets posted setup work finish before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = page.findViewById(com.dortefen.mainframe.R.id.title);
        // The failure message tells a missing title bar apart from a wrong title.
        assertNotNull("no title bar", title);
        assertEquals("猜你喜欢的车", title.getText().toString());

        // the page's "dialog" action opens the guess page's own confirm dialog, whose button goes home
        WubaWebView web = page.findViewById(com.dortefen.mainframe.R.id.content_webview);
        web.dispatchAction("{\"action\":\"dialog\",\"content\":\"今天的推荐看完了\",\"btn1_txt\":\"回首页\"}");
        ShadowDialog.getLatestDialog().findViewById(com.dortefen.mainframe.R.id.positiveButton).performClick();
        // The click's posted work runs here, before home is read from the started activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
