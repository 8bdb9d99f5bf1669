/*
 * Drives TownMVPPresenter against a MockWebServer by pointing WubaSettingCommon.HOST at it, with
 * an anonymous view that records whatever the presenter passes to updateTownList. The first test
 * checks that the request carries the level and parent id as query parameters, and that the parsed
 * town reaches the view tagged with the requested level. The second checks that a server error
 * still reaches the view with the requested level. Both tests wait by idling the main looper in a
 * loop, so a callback posted there can run before the assertions.
 */
package com.dortefen.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.application.AppHelper;
import com.dortefen.cityselect.town.TownEntity;
import com.dortefen.cityselect.town.TownMVPContract;
import com.dortefen.cityselect.town.TownMVPPresenter;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Towns: picking a district asks for the towns under it and lists them on the town level. */
@RunWith(RobolectricTestRunner.class)
public class TownMVPPresenterTest {
    private MockWebServer server;
    /**
     * Value of the static WubaSettingCommon.HOST before setUp. tearDown puts it back so later
     * tests in the same process see the original host.
     */
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // HOST is a process-wide static, so it is saved first; server.url("/") gives a base that
        // ends in a slash, which requests are built on.
        oldHost = WubaSettingCommon.HOST;
        WubaSettingCommon.HOST = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.get().attachApp(app);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HOST = oldHost;
        server.shutdown();
    }

    @Test
    public void districtTownsAreListed() throws Exception {
        // One town in the shape the presenter parses: a data array whose entries carry id, name
        // and dirname. The asserts below read name back as the title and id from the normal item.
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"id\":\"501\",\"name\":\"马驹桥镇\",\"dirname\":\"majiaoqiao\"}]}"));
        final List<TownEntity> rows = new ArrayList<>();
        // Single-element arrays let the anonymous view write results that the test method then
        // reads. A level of -1 means the view has not been called yet, and empty starts true so
        // that assertFalse proves the callback overwrote it.
        final int[] level = {-1};
        final boolean[] empty = {true};
        TownMVPPresenter presenter = new TownMVPPresenter(new TownMVPContract.IView() {
            @Override
            public void updateTownList(List<TownEntity> townList, int refresh, boolean hotAreaReturnNull) {
                rows.addAll(townList);
                level[0] = refresh;
                empty[0] = hotAreaReturnNull;
            }
        });

        // The level 3 and pid 1142 passed here are what the server must see in the query string
        // below.
        presenter.getTownList(3, "1142", true);

        // takeRequest returns null if nothing arrives within 5 seconds, so a missing request would
        // fail the next line with a NullPointerException rather than an assertion message.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("3", request.getRequestUrl().queryParameter("level"));
        assertEquals("1142", request.getRequestUrl().queryParameter("pid"));
        // Polls at most 100 times at 20 ms, about 2 seconds, idling the main looper each time. It
        // stops as soon as the callback has stored a level of 0 or more.
        for (int i = 0; i < 100 && level[0] < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The view must be told the same level that was requested, 3, not some other level.
        assertEquals(3, level[0]);
        assertFalse(empty[0]);
        assertEquals("马驹桥镇", rows.get(0).getTitle());
        assertEquals("501", rows.get(0).getTownNormalItem().id);
    }

    @Test
    public void aFailedLevelIsListedEmptyWithoutSwitchingToTheAreaAbove() throws Exception {
        // A 500 answer with no body, so there is nothing to parse.
        server.enqueue(new MockResponse().setResponseCode(500));
        final int[] level = {-1};
        final boolean[] empty = {true};
        TownMVPPresenter presenter = new TownMVPPresenter(new TownMVPContract.IView() {
            @Override
            public void updateTownList(List<TownEntity> townList, int refresh, boolean hotAreaReturnNull) {
                level[0] = refresh;
                empty[0] = hotAreaReturnNull;
            }
        });

        presenter.getTownList(1, "1", true);
        for (int i = 0; i < 100 && level[0] < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Even after the failure, the view is called with the requested level 1 and
        // hotAreaReturnNull false, so the result is reported on the level that was asked for.
        assertEquals(1, level[0]);
        assertFalse(empty[0]);
    }
}
