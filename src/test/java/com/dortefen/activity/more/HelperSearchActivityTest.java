/*
 * Drives the help search page end to end against a local MockWebServer whose dispatcher answers by
 * path prefix. The test puts the three endpoint URLs into the route's JSON params, builds the page
 * from the intent the router resolves, and polls the main looper twice: first until the hot list
 * holds two rows, then until the page starts another activity. The server lives for one test and
 * is shut down afterwards.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Help-center search, opened by its route: hot questions load from the protocol's recommend_meta_url, and
 * searching the typed text asks request_url, then opens the answer page it names and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperSearchActivityTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion failed, so the server's port is released.
        server.shutdown();
    }

    @Test
    public void hotQuestionsShowAndSearchOpensTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Process-wide setup the page relies on: the preferences context, the app helper and the
        // jump router with internal scheme wbmain, which the route below uses.
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        // Answers are chosen by path, not by arrival order, so the number and order of the page's
        // requests do not matter. /hot gives two hot entries and /suggest gives one suggestion.
        // Any other path, such as /search?q=, gives an action routed to core/feedback.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/hot")) {
                    return new MockResponse().setBody("{\"infocode\":\"0\",\"list\":[{\"title\":\"如何退款\",\"questiond\":\"1\",\"action\":\"\"},{\"title\":\"如何发帖\",\"questiond\":\"2\",\"action\":\"\"}]}");
                }
                if (path.startsWith("/suggest")) {
                    return new MockResponse().setBody("{\"infocode\":\"0\",\"list\":[{\"title\":\"退款多久到账\",\"questiond\":\"3\"}]}");
                }
                return new MockResponse().setBody("{\"action\":\"wbmain://jump/core/feedback\"}");
            }
        });
        server.start();
        // The network engine is prepared once the server runs and before the page is built.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        // The params value is JSON, and Uri.encode turns its quotes, colons and slashes into one
        // percent-encoded query value. The suggest and search URLs end in an empty q= parameter.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/helperSearch?params="
                + Uri.encode("{\"recommend_meta_url\":\"" + server.url("/hot") + "\",\"meta_url\":\""
                + server.url("/suggest?q=") + "\",\"request_url\":\"" + server.url("/search?q=") + "\"}"));
        // Checks that the router maps core/helperSearch to the search page; the page is then built
        // from that same intent.
        assertEquals(HelperSearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views
        // exist.
        HelperSearchActivity activity = Robolectric.buildActivity(HelperSearchActivity.class, intent).setup().get();
        ListView hot = activity.findViewById(R.id.hot_question_list);
        // The loop idles the main looper so posted results are delivered, then sleeps 20 ms. It
        // stops after 5 s without failing, so the assertion below reports a timeout.
        long end = System.currentTimeMillis() + 5000;
        while ((hot.getAdapter() == null || hot.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Two rows, one per entry in the /hot body.
        assertEquals(2, hot.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.HelperSearcherInputEditText)).setText("退款");
        // Called directly instead of clicking a view. It uses the text set just before it.
        activity.doSearchClick();
        Intent answer = null;
        end = System.currentTimeMillis() + 5000;
        // getNextStartedActivity removes the intent it returns, so the first started activity is
        // seen exactly once.
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(answer);
        // The default dispatcher answer names core/feedback, and that action must open
        // FeedbackActivity.
        assertEquals(FeedbackActivity.class.getName(), answer.getComponent().getClassName());
        // Once the answer page is started, the search page finishes itself.
        assertTrue(activity.isFinishing());
    }
}
