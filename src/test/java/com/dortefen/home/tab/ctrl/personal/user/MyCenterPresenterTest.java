/*
 * Tests MyCenterPresenter against a MockWebServer. The first presenter loads the personal-center
 * page from the server into a recording view. A second presenter then loads from cache and must
 * deliver a page with the same number of entries.
 */
package com.dortefen.home.tab.ctrl.personal.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.floatoperation.mycenter.MyCenterFloatBean;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCommonBean;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MyCenterPresenterTest {
    /**
     * Three entries: header_info with four tribe entries, one business entry and one tool service.
     */
    private static final String PAGE = "{\"code\":\"0\",\"data\":{\"list\":[{\"header_info\":{\"tribe_enter\":["
            + "{\"action\":\"t1\",\"title\":\"帖子\"},{\"action\":\"t2\",\"title\":\"关注\"},"
            + "{\"action\":\"t3\",\"title\":\"粉丝\"},{\"action\":\"t4\",\"title\":\"获赞\"}]}},"
            + "{\"business_enter\":[{\"title\":\"发布\",\"icon\":\"http://i/1.png\",\"action\":\"a1\"}]},"
            + "{\"tool_service\":{\"list\":[{\"title\":\"设置\",\"icon\":\"http://i/2.png\",\"action\":\"a2\"}]}}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // The domain is set before the engine is built, so requests reach the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Records every page passed to updataView and keeps the last header; the other view callbacks
     * do nothing, since this test does not check them.
     */
    private static class PageView implements MyCenterMVPContract.IView {
        final List<MyCenterCommonBean.PersonalUserCommonDataBean> pages = new ArrayList<>();
        MyCenterHeaderBean header;

        @Override public void updataView(MyCenterCommonBean.PersonalUserCommonDataBean data) { pages.add(data); }
        @Override public void setHeaderView(MyCenterHeaderBean headerBean) { header = headerBean; }
        @Override public void jumpToCardManagerPage() { }
        @Override public void foldCard(boolean fold) { }
        @Override public void enterBusinessPage() { }
        @Override public void setFloatImage(MyCenterFloatBean floatBean) { }
        @Override public void hideFloatImage() { }
        @Override public void startFloatImageAnimate(boolean show) { }
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and idling the main looper each time, until the view
     * holds the wanted number of pages. It returns quietly on timeout, so the caller's asserts
     * report the failure.
     */
    private static void waitFor(PageView view, int pages) throws InterruptedException {
        for (int i = 0; i < 100 && view.pages.size() < pages; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverPageIsShownAndCachedForTheNextOpening() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only one response is queued, for the server load.
        server.enqueue(new MockResponse().setBody(PAGE));
        PageView view = new PageView();
        MyCenterPresenter presenter = new MyCenterPresenter(app, view);

        presenter.loadDataFromServer();
        waitFor(view, 1);
        assertEquals(1, view.pages.size());
        assertNotNull(view.header);
        // The header built from header_info must keep all four tribe entries.
        assertEquals(4, view.header.getTribeEnterList().size());
        // takeRequest returns the request the presenter made, confirming it hit the
        // personal-center path.
        assertEquals("/api/usercenter/personalcenter", server.takeRequest().getPath());

        PageView next = new PageView();
        // A new presenter with a fresh view reads the cache written by the server load; equal list
        // sizes show that the whole page was cached.
        new MyCenterPresenter(app, next).loadDataFromCache();
        waitFor(next, 1);
        assertEquals(1, next.pages.size());
        assertEquals(view.pages.get(0).getList().size(), next.pages.get(0).getList().size());
    }
}
