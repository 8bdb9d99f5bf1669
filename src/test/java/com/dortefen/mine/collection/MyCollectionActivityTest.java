/*
 * Runs MyCollectionActivity against a MockWebServer whose dispatcher answers the favourite list
 * with one post and the delete call with success, and sends an empty list for anything else. setUp
 * saves the app-wide OkHttp client and WubaSettingCommon.HOST, points both at loopback, and
 * prepares the context, preferences, Fresco and JumpSDK the page needs; tearDown restores the
 * client and host. Each test waits for the post's row with waitForRow, which idles the main looper
 * and searches the views through findRow. The tests then cover routing, reloading on return,
 * deleting and scrolling.
 */
package com.dortefen.mine.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.mine.collection.adapter.CollectionFeedAdapter;
import com.dortefen.mine.collection.dialog.CollectionDeleteConfirmDialog;
import com.dortefen.mine.collection.model.CollectionBaseItemBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The route core/myCollection opens my collection; the trade-line tab shows the posts of
 * the favourite list (loopback server) and a post opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    /**
     * Created per test, so each test gets its own dispatcher and port.
     */
    private MockWebServer mServer;
    /**
     * The client and host in use before setUp; tearDown puts them back so that later test classes
     * don't talk to this server.
     */
    private OkHttpClient mPreviousClient;
    private String mPreviousHost;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The tab URL in this reply points back at this same path, so reloading the tab
                // hits this branch again and gets the same single post.
                if (request.getPath().startsWith("/api/favorite/newfavorite/0")) {
                    // Sends code 200, hasNext false and one TextPost with infoid 11 whose
                    // jumpaction is the about route; tests find the post by its title and check
                    // infoid 11 in the delete body.
                    return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"hasNext\":false,"
                            + "\"tabs\":[{\"key\":\"all\",\"title\":\"全部\",\"url\":\"" + mServer.url("/api/favorite/newfavorite/0") + "\"}],"
                            + "\"posts\":[{\"infoid\":\"11\",\"title\":\"九成新自行车\",\"subTitle\":\"300元\",\"thirdTitle\":\"朝阳\","
                            + "\"type\":\"TextPost\",\"isValid\":true,\"jumpaction\":\"wbmain://jump/core/about\"}]}}");
                }
                if (request.getPath().startsWith("/api/favorite/newfavoritedel")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"success\"}");
                }
                // Fallback for any other request the page makes, so unmatched calls still receive
                // parseable JSON.
                return new MockResponse().setBody("{\"code\":0,\"data\":[]}");
            }
        });
        mServer.start();
        final HttpUrl base = mServer.url("/");
        Context context = RuntimeEnvironment.getApplication();
        mPreviousClient = OkHttpHandler.getInstance().getClient();
        mPreviousHost = WubaSettingCommon.HOST;
        // Strips the trailing slash from the base URL, so a base ending in :1234/ becomes one
        // ending in :1234.
        WubaSettingCommon.HOST = base.toString().substring(0, base.toString().length() - 1);
        // the content tab's list has its own host: every call goes to loopback
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Keeps the path and query and replaces the scheme, host and port, so an https request
            // to any host lands on the server with the same path.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        AppEnv.mAppContext = context;
        PreferencesContextUtils.setContext(context);
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(context);
        // From here the page's Rx requests go through the redirecting client; tearDown rebuilds
        // the engine with the saved client.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(context).setOkHttpClient(client).build());
        // The wbmain internal scheme lets routes such as core/myCollection and the post's
        // jumpaction resolve to activities.
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
    }

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HOST = mPreviousHost;
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(mPreviousClient).build());
        mServer.shutdown();
    }

    /**
     * Depth-first search for the list row whose title_text equals title. A shown RecyclerView is
     * first measured and laid out at 1080x1920 so that its rows exist as child views; its direct
     * children are checked, and if none matches, the search goes on into them as for any
     * ViewGroup. Returns null when nothing matches, including when the only list is hidden.
     */
    private static View findRow(View view, String title) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.title_text);
                // contentEquals compares against the CharSequence from getText, which need not be
                // a String.
                if (text != null && title.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), because the list fills from a network reply.
     * Each pass idles the main looper so the reply is delivered, then searches the fragment
     * container. Returns null if the row never appears.
     */
    private static View waitForRow(MyCollectionActivity activity, String title) throws InterruptedException {
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            row = findRow(activity.findViewById(R.id.fragment_container), title);
        }
        return row;
    }

    @Test
    public void routeOpensTheTradeLinePostsAndAPostOpensItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the route the way the app does, so the route table is tested as well as the
        // page.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/myCollection");
        assertEquals(MyCollectionActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup();
        MyCollectionActivity activity = controller.get();
        // The post's title from the list reply; finding it proves the reply reached the trade-line
        // tab.
        View row = waitForRow(activity, "九成新自行车");
        assertNotNull(row);
        // the list area fills the page below the title while the edit bar is hidden
        View root = activity.getWindow().getDecorView();
        // Lays out the whole window at the same 1080x1920, so the container's height is real; more
        // than 1000 px means it is not squeezed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(activity.findViewById(R.id.fragment_container).getHeight() > 1000);
        assertEquals("300元", ((TextView) row.findViewById(R.id.sub_title_text)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortefen.activity.more.CopyrightActivity", opened.getComponent().getClassName());
        // Ends the activity's lifecycle before the next test starts.
        controller.pause().stop().destroy();
    }

    @Test
    public void comingBackReloadsTheTabsWithoutDoublingThePages() throws Exception {
        // Built without the route intent, so the page opens directly.
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity activity = controller.get();
        assertNotNull(waitForRow(activity, "九成新自行车"));
        // Finds the tab fragment by the tag the activity uses for the trade-line tab; its
        // ViewPager has one page per server tab, which is one here.
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag(MyCollectionActivity.TAB_NAME_TRADE_LINE)
                .requireView().findViewById(R.id.view_pager);
        // Kept so a reload can be detected by identity, since the reload is expected to install a
        // new adapter.
        PagerAdapter first = pager.getAdapter();
        assertEquals(1, first.getCount());

        // back in the foreground the tabs are loaded again
        controller.pause().stop().restart().start().resume();
        // Waits up to about 5 s for the adapter to be replaced, idling the main looper on each
        // pass.
        for (int i = 0; i < 100 && pager.getAdapter() == first; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pager.getAdapter() != first);
        // Still one page: the reload replaced the tabs rather than appending the same tab again.
        assertEquals(1, pager.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void selectedPostsAreDeletedAfterConfirming() throws Exception {
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity activity = controller.get();
        View row = waitForRow(activity, "九成新自行车");
        assertNotNull(row);

        // Enters edit mode, which shows the select marks; the row is looked up again after idling
        // because rebinding may have replaced its view.
        activity.findViewById(R.id.edit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row = findRow(activity.findViewById(R.id.fragment_container), "九成新自行车");
        assertEquals(View.VISIBLE, row.findViewById(R.id.select_iv).getVisibility());
        // In edit mode a click on the row selects the post instead of opening it.
        row.performClick();
        activity.findViewById(R.id.delete_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's tag for its delete confirmation dialog; clicking right_text there confirms
        // the delete.
        CollectionDeleteConfirmDialog dialog = (CollectionDeleteConfirmDialog)
                activity.getSupportFragmentManager().findFragmentByTag("确认删除弹窗");
        dialog.requireView().findViewById(R.id.right_text).performClick();

        RecordedRequest delete = null;
        // The page also makes list calls to the same server, so this takes up to four recorded
        // requests, waiting up to 5 s for each, until one with the delete path turns up.
        for (int i = 0; i < 4 && (delete == null || !delete.getPath().startsWith("/api/favorite/newfavoritedel")); i++) {
            delete = mServer.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertNotNull(delete);
        assertEquals("POST", delete.getMethod());
        // The body is form-encoded, and its first field carries the selected post's infoid, 11
        // from the list reply.
        assertEquals("infoids=11", delete.getBody().readUtf8().split("&")[0]);
        controller.pause().stop().destroy();
    }

    @Test
    public void theListScrollsOntoMorePostsAsSoonAsTheyAreAdded() throws Exception {
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity activity = controller.get();
        // The row's parent is the list itself, because findRow returns direct children of the
        // RecyclerView.
        RecyclerView list = (RecyclerView) waitForRow(activity, "九成新自行车").getParent();
        java.util.List<CollectionBaseItemBean> more = new java.util.ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Ids 20 to 39 don't clash with the served post's 11, and twenty extra rows give the
            // list content beyond its height.
            more.add(new CollectionBaseItemBean("" + (20 + i), "旧书桌" + i, "80元", "通州", null, "TextPost", true));
        }
        ((CollectionFeedAdapter) list.getAdapter()).addData(more);
        // There is no idling or waiting before the scroll: after scrolling 500 px, the first
        // child's adapter position must already be above 0.
        list.scrollBy(0, 500);
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        controller.pause().stop().destroy();
    }
}
