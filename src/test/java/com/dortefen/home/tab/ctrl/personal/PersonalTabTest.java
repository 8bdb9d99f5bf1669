/*
 * Runs the personal tab against a local MockWebServer that returns a fixed personal-center page
 * and a bare {"code":0} for every other path. Setup points the API domain at the server,
 * initializes Fresco and prepares the Rx network engine. The test waits until the page rows and
 * the business protocol arrive. It then switches to the business page and back through the tab's
 * current fragment.
 */
package com.dortefen.home.tab.ctrl.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.home.tab.ctrl.PersonalTabCtrl;
import com.dortefen.home.tab.ctrl.TabCtrlManager;
import com.dortefen.home.tab.ctrl.personal.business.BusinessFragment;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterFragment;
import com.dortefen.home.tab.ctrl.personal.user.adapter.MyCenterAdapter;
import com.dortefen.home.tab.view.WubaTabLayout;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    /**
     * Three list entries: header_info with four tribe entries and a shown user_business protocol,
     * one business entry, and one tool service. With the footer the page adds, these make the 4
     * rows checked below.
     */
    private static final String PAGE = "{\"code\":\"0\",\"data\":{\"list\":[{\"header_info\":{\"tribe_enter\":["
            + "{\"action\":\"t1\",\"title\":\"帖子\"},{\"action\":\"t2\",\"title\":\"关注\"},"
            + "{\"action\":\"t3\",\"title\":\"粉丝\"},{\"action\":\"t4\",\"title\":\"获赞\"}],"
            + "\"user_business\":{\"show\":true,\"protocol\":\"wbmain://jump/core/business\"}}},"
            + "{\"business_enter\":[{\"title\":\"发布\",\"icon\":\"http://i/1.png\",\"action\":\"a1\"}]},"
            + "{\"tool_service\":{\"list\":[{\"title\":\"设置\",\"icon\":\"http://i/2.png\",\"action\":\"a2\"}]}}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // A dispatcher answers every request by path, whatever their count or order, instead of a
        // fixed queue of responses.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/usercenter/personalcenter")) {
                    return new MockResponse().setBody(PAGE);
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // nativeLibraryDir is pointed at an existing directory, the cache dir, before Fresco is
        // initialized.
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        // server.url("/") yields the base URL with a trailing slash, so API paths such as
        // /api/usercenter/personalcenter resolve against the mock server.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        // The network engine is prepared after the domain is set.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void personalTabShowsTheServerRowsAndSwitchesToTheBusinessPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.home_activity_layout);
        WubaTabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        TabCtrlManager manager = new TabCtrlManager(activity, tabLayout, R.id.home_tab_content);
        manager.addTabCtrl(new PersonalTabCtrl());

        // "personCenter" is the tag that selects PersonalTabCtrl, whose first fragment is
        // MyCenterFragment.
        manager.setCurrentTab("personCenter");
        MyCenterFragment myCenter = (MyCenterFragment) manager.getCurrentFragment();
        RecyclerView list = myCenter.requireView().findViewById(R.id.my_center_recycler_view);
        // Polls up to 150 times, sleeping 20 ms and idling the main looper each time, which is
        // about three seconds in all. It stops once there are at least 4 rows and the business
        // protocol is no longer null.
        for (int i = 0; i < 150 && (list.getAdapter().getItemCount() < 4
                || ((PersonalTabCtrl) manager.getCurrentTabCtrl()).getBusinessProtocol() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // header, business entries, tools and the footer the page adds
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(MyCenterAdapter.TYPE_HEAD, list.getAdapter().getItemViewType(0));
        assertEquals(MyCenterAdapter.TYPE_FOOTER, list.getAdapter().getItemViewType(3));
        assertEquals("wbmain://jump/core/business",
                ((PersonalTabCtrl) manager.getCurrentTabCtrl()).getBusinessProtocol());

        // Entering the business page takes MyCenterFragment off the manager, so it is no longer
        // added, unlike the tab switch, which only hides.
        myCenter.enterBusinessPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getCurrentFragment() instanceof BusinessFragment);
        assertTrue(!myCenter.isAdded());

        // The switch button inside the business view returns the tab to MyCenterFragment.
        manager.getCurrentFragment().requireView().findViewById(R.id.business_switch_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getCurrentFragment() instanceof MyCenterFragment);
    }
}
