/*
 * Drives CategoryListFragment inside a bare FragmentActivity. Its arguments carry a JSON protocol
 * with a page URL and a title, and the tests feed actions to its web view as the page's script
 * would. One test checks that the title bar follows a changetitle action. The other checks back
 * handling before and after a goback registration. After each test the action logs the page wrote
 * are sent to a throwaway local server.
 */
package com.dortefen.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    /** The page writes action logs ("web show"); send them off so later tests start without them. */
    @After
    public void sendPageLogs() throws Exception {
        // A throwaway server for the log upload; one queued reply covers the single request
        // awaited below.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // The API domain is pointed at this server before the network layer is prepared and the
        // upload is started.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
        // Waits up to five seconds for the upload. A null result on timeout is not checked, so
        // teardown finishes either way.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.shutdown();
    }

    private CategoryListFragment start() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        // The title given here is what the first test expects in the title bar before any action.
        args.putString("protocol", new JSONObject().put("url", "http://127.0.0.1:1/car/index").put("title", "二手车").toString());
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views and web view exist when
        // start returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageShowsItsTitleAndTheWebCanChangeIt() throws Exception {
        CategoryListFragment fragment = start();
        assertEquals("二手车", fragment.getTitlebarHolder().mTitleTextView.getText().toString());

        fragment.getWubaWebView().dispatchAction("{\"action\":\"changetitle\",\"title\":\"买车\"}");

        assertEquals("买车", fragment.getTitlebarHolder().mTitleTextView.getText().toString());
    }

    @Test
    public void backGoesToThePageOnceItAsksForIt() throws Exception {
        CategoryListFragment fragment = start();

        // Naming a callback registers the page for back, so the fragment refuses the back press
        // and keeps its web view.
        fragment.getWubaWebView().dispatchAction("{\"action\":\"deviceevent\",\"type\":\"goback\",\"callback\":\"onBack\"}");
        assertFalse(fragment.isAllowBackPressed());
        assertFalse(fragment.getWubaWebView().isRecycled());

        // Unregistered, back leaves the page: its web view is released.
        fragment.getWubaWebView().dispatchAction("{\"action\":\"deviceevent\",\"type\":\"goback\"}");
        // The result is not asserted; the call is made for the back handling it runs.
        fragment.isAllowBackPressed();
        assertTrue(fragment.getWubaWebView().isRecycled());
    }
}
