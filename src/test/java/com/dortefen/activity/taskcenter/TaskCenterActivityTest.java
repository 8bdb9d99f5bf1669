/*
 * Runs the task center and coin detail pages against a MockWebServer that records every request
 * path. Its dispatcher serves a two-task list, fails the first coin-detail request with 500 and
 * gives later ones a balance of 35 with one record. Anything else, action log uploads included,
 * gets "ok". setUp wires the preference, app, jump routing and Rx network singletons and points
 * TASK_DOMAIN and UPLOAD_URL at the server. tearDown flushes the action log, waits for an upload
 * to arrive, restores both urls and stops the server. waitFor drives the main looper until a
 * condition holds or five seconds pass.
 */
package com.dortefen.activity.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The task center (route core/taskcenter) lists the tasks from the task host and opens a
 * task's page; the coin detail pages its records and retries the page that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's dispatcher thread and read on the test thread, so every access
     * synchronizes on the list itself.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Counts coin-detail requests; only the dispatcher changes it.
     */
    private int coinRequests;
    /**
     * Captured when JUnit constructs the instance for each test, before setUp replaces them, so
     * tearDown restores the values that held before this test.
     */
    private final String previousUploadUrl = ActionLogUtils.UPLOAD_URL;
    private final String previousTaskDomain = WubaSettingCommon.TASK_DOMAIN;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        PublicPreferencesUtils.setApplicationContext(app);
        AppHelper.get().attachApp(app);
        // Registers the internal scheme wbmain, which the route string in the first test uses.
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) {
                    paths.add(path);
                }
                if (path.startsWith("/task/tasklist")) {
                    // Task 53 has status 0 and task 1 has status 1. The list test expects three
                    // adapter items for these two tasks, with the second task at position 2 shown
                    // as 已完成.
                    return new MockResponse().setBody("{\"list\":[{\"id\":53,\"name\":\"分享新闻\",\"score\":5,\"status\":0,"
                            + "\"url\":\"https://task.example/news\"},{\"id\":1,\"name\":\"分享天气\",\"score\":3,\"status\":1,"
                            + "\"url\":\"https://task.example/weather\"}]}");
                }
                if (path.startsWith("/task/golddetail")) {
                    // Post-increment: the first call sees 0 and gets a 500 while the count becomes
                    // 1; every later call gets the body with balance 35.
                    if (coinRequests++ == 0) {
                        return new MockResponse().setResponseCode(500);
                    }
                    return new MockResponse().setBody("{\"totalGoldCoins\":35,\"list\":[{\"name\":\"签到\",\"score\":5,"
                            + "\"createTime\":1765800000000}]}");
                }
                return new MockResponse().setBody("ok");
            }
        });
        server.start();
        WubaSettingCommon.TASK_DOMAIN = server.url("/task/").toString();
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        // Prepares the Rx network layer with an engine built for this app before any page sends
        // its requests.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        // Forces the pending action log to upload. The wait then watches for a path under
        // /api/log/actionlog before the urls are restored and the server stops. If none comes
        // within five seconds, tearDown goes on anyway.
        ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (paths) {
                    for (String path : paths) {
                        if (path.startsWith("/api/log/actionlog")) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        ActionLogUtils.UPLOAD_URL = previousUploadUrl;
        WubaSettingCommon.TASK_DOMAIN = previousTaskDomain;
        server.shutdown();
    }

    /**
     * Returns quietly on timeout, so each caller follows it with its own assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked first, so it returns at once if already true. Otherwise each
        // pass idles the main looper, then sleeps 20 ms.
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void routeOpensTaskListAndATaskOpensItsPage() throws Exception {
        Intent intent = PageTransferManager.getJumpIntentByProtocol(RuntimeEnvironment.getApplication(),
                "wbmain://jump/core/taskcenter");
        assertEquals(TaskCenterActivity.class.getName(), intent.getComponent().getClassName());
        final TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.task_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(3, list.getAdapter().getCount());

        // getView builds the row directly from the adapter, without laying out the ListView.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("分享天气", ((TextView) row.findViewById(R.id.task_center_name)).getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.task_center_complete_state)).getText().toString());

        // Position 1, one before the row checked above, is expected to open the first task's page,
        // whose url contains task.example/news.
        list.performItemClick(row, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortefen.hybrid.CommonWebActivity", started.getComponent().getClassName());
        StringBuilder extras = new StringBuilder();
        // All extras are joined because the key holding the url is not fixed here. replace undoes
        // JSON-escaped slashes before the url check.
        for (String key : started.getExtras().keySet()) {
            extras.append(started.getExtras().get(key));
        }
        assertTrue(extras.toString(), extras.toString().replace("\\/", "/").contains("task.example/news"));
    }

    @Test
    public void coinDetailRetriesTheFailedPageAndShowsTheBalance() throws Exception {
        // Launched without an intent; the first coin-detail request gets a 500, so the error view
        // is expected to show.
        final TaskCoinDetailActivity activity = Robolectric.buildActivity(TaskCoinDetailActivity.class).setup().get();
        final View errorButton = activity.findViewById(R.id.list_error_button);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the error button's parent becomes visible, meaning the failed page
                // is reported.
                return ((View) errorButton.getParent()).getVisibility() == View.VISIBLE;
            }
        });
        errorButton.performClick();
        final TextView sum = activity.findViewById(R.id.coin_sum);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "35".contentEquals(sum.getText());
            }
        });
        assertEquals("35", sum.getText().toString());
        List<String> coinPaths = new ArrayList<>();
        synchronized (paths) {
            for (String path : paths) {
                if (path.startsWith("/task/golddetail")) {
                    coinPaths.add(path);
                }
            }
        }
        // Exactly two coin-detail requests, the failed one and the retry. Both carry page=1, so
        // the retry asks for the same page, not the next.
        assertEquals(2, coinPaths.size());
        assertTrue(coinPaths.get(0), coinPaths.get(0).contains("page=1"));
        assertTrue(coinPaths.get(1), coinPaths.get(1).contains("page=1"));
    }
}
