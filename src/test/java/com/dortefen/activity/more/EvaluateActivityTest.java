/*
 * Robolectric tests for EvaluateActivity and GotoFeekbackActivity. Each one builds the activity
 * with setup, clicks views by id, and checks either the next intent the shadow activity recorded
 * or isFinishing. After every test, drainActionLogs points ActionLogUtils.UPLOAD_URL at a local
 * MockWebServer for a while, prepares the Rx network engine and triggers one log upload. It
 * restores the URL and stops the server in finally.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The settings hub's "evaluate" item: the evaluate page (a title-bar page) opens the app-store page or the
 * feedback page; its title-bar back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    /** The pages write action logs into the app-wide store: send them to loopback so none stay. */
    @After
    public void drainActionLogs() throws Exception {
        MockWebServer server = new MockWebServer();
        // The reply is queued before start, so the upload gets an "ok" body.
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // The static URL is saved here and restored in finally, so later tests see the old value
        // even if sending throws.
        String previous = ActionLogUtils.UPLOAD_URL;
        ActionLogUtils.UPLOAD_URL = server.url("/api/log/actionlog").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        try {
            ActionLogUtils.startSendLog(RuntimeEnvironment.getApplication());
            // Waits up to 5 s for the upload; the result is not checked, so the method does not
            // fail when nothing was sent.
            server.takeRequest(5, TimeUnit.SECONDS);
        } finally {
            ActionLogUtils.UPLOAD_URL = previous;
            server.shutdown();
        }
    }

    @Test
    public void evaluatePageOpensStoreOrFeedbackAndBackCloses() {
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        assertEquals(activity.getString(R.string.evaluate_title),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.evaluate_appstore).performClick();
        // getNextStartedActivity takes the oldest recorded intent, so each click is checked
        // straight after it; otherwise the store intent would be read where the feedback one is
        // expected.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStoreEvaluateActivity.class.getName(), store.getComponent().getClassName());

        activity.findViewById(R.id.evaluate_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(GotoFeekbackActivity.class.getName(), feedback.getComponent().getClassName());

        // The title-bar back button is expected to finish the page rather than start another one.
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackPageBindsItsButtonAndTheTitleBack() {
        GotoFeekbackActivity activity = Robolectric.buildActivity(GotoFeekbackActivity.class).setup().get();
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
