/*
 * Drives FeedAdapter by hand, outside a laid-out list, in three ways. Feed JSON is parsed by
 * HomeFeedCommonParser into items, and each item's holder is created and bound as RecyclerView
 * would do it. A removal is watched through an AdapterDataObserver, and a click on a bound tribe
 * card is checked against the activity's started intents. The card tests put SoLoader in test mode
 * and initialize Fresco before any holder is built.
 */
package com.dortefen.homepage.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.homepage.data.bean.FeedBusinessBean;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.bean.HomeFeedBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.data.parser.HomeFeedCommonParser;
import com.dortefen.homepage.feed.viewholder.EmptyViewHolder;
import com.dortefen.homepage.feed.viewholder.DefaultViewHolder;
import com.dortefen.mainframe.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Every card type of a feed page gets its own holder, built from its layout and bound without
 * falling back to the empty card (the adapter swallows a failing holder).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdapterCardsTest {

    /**
     * Shared uninterest block with one item, appended only to the two business cards.
     */
    private static final String UNINTEREST = "\"uninterest\":{\"url\":\"u\",\"items\":[{\"tid\":\"1\",\"name\":\"n\",\"type\":\"t\"}]}";

    @Test
    public void eachCardTypeRendersInItsOwnHolder() throws Exception {
        // Eleven entries, one per card type, each with the fields the test gives that type, such
        // as a title, a jump action or a picture url.
        String json = "{\"code\":580200,\"list\":["
                + "{\"type\":\"business_nopic\",\"title\":\"T\",\"salary\":\"5000\",\"jumpAction\":\"{}\"," + UNINTEREST + "},"
                + "{\"type\":\"business_onepic\",\"title\":\"T\",\"salary\":\"5000\",\"picUrl\":\"http://p\",\"jumpAction\":\"{}\"," + UNINTEREST + "},"
                + "{\"type\":\"hotpost_news\",\"title\":\"T\",\"jumpAction\":\"{}\"},"
                + "{\"type\":\"hotpost\",\"title\":\"T\",\"newsJumpAction\":\"{}\"},"
                + "{\"type\":\"live\",\"title\":\"T\",\"action\":\"{}\"},"
                + "{\"type\":\"tribe\",\"title\":\"T\",\"jumpAction\":\"{}\"},"
                + "{\"type\":\"function_onepic\",\"imageUrl\":\"http://p\",\"jumpAction\":\"{}\"},"
                + "{\"type\":\"banner_ad\",\"adsinfo\":[{\"imageSrc\":\"http://p\"}]},"
                + "{\"type\":\"town_enter\",\"id\":\"1\",\"name\":\"N\"},"
                + "{\"type\":\"tribe_topic\",\"topics\":[{\"title\":\"T\",\"action\":\"{}\"}]},"
                + "{\"type\":\"town\",\"title\":\"T\",\"jumpAction\":\"{}\"}"
                + "]}";
        // The parser is built with the tab key tuijian, the same key later set on the adapter's
        // tab.
        HomeFeedBean bean = new HomeFeedCommonParser("tuijian").parse(json);
        ArrayList<FeedItemBaseBean> items = new ArrayList<>(bean.getList());
        // All eleven entries must survive parsing; a dropped entry would shift the positions and
        // leave a card type unchecked.
        assertEquals(11, items.size());

        // SoLoader is put in test mode before Fresco.initialize, which relies on it for native
        // code.
        SoLoader.setInTestMode();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fresco.initialize(activity);
        HomePageControllerTabBean.Tab tab = new HomePageControllerTabBean.Tab();
        tab.key = "tuijian";
        // The adapter gets the activity as context, the parsed items and a tab keyed tuijian.
        FeedAdapter adapter = new FeedAdapter(activity, items, tab);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The list gets a 1080 by 1920 size inside the activity; every holder is created with this
        // RecyclerView as its parent.
        activity.setContentView(parent, new FrameLayout.LayoutParams(1080, 1920));

        for (int position = 0; position < items.size(); position++) {
            int viewType = adapter.getItemViewType(position);
            // The holder is created with the view type the adapter reports for that position.
            AbstractViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            String type = items.get(position).getType();
            // EmptyViewHolder and DefaultViewHolder are the fallbacks; the card type string is the
            // assertion message, so a failure names the card.
            assertFalse(type, holder instanceof EmptyViewHolder || holder instanceof DefaultViewHolder);
            adapter.onBindViewHolder(holder, position);
            // After binding, the item view must carry layout params; the type again names a
            // failing card.
            assertTrue(type, holder.itemView.getLayoutParams() != null);
        }
    }

    @Test
    public void removingARowRebindsEveryRowAfterIt() {
        ArrayList<FeedItemBaseBean> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three rows of FeedBusinessBean built with null; only their number matters here.
            items.add(new FeedBusinessBean(null));
        }
        // The application context and a bare tab are enough because no holder is created in this
        // test.
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication(), items, new HomePageControllerTabBean.Tab());
        // Holds the start and count of the last onItemRangeChanged call.
        final int[] changed = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0] = positionStart;
                changed[1] = itemCount;
            }
        });

        // Removing the middle row of three leaves exactly one row after it.
        adapter.remove(1);

        // the last row moved from 2 to 1 and must be rebound
        assertEquals(1, changed[0]);
        assertEquals(1, changed[1]);
    }

    @Test
    public void tappingTheAuthorOfATribeCardWithoutUserInfoOpensNothing() throws Exception {
        // A tribe card with only a title and a jump action, so it carries no user info.
        HomeFeedBean bean = new HomeFeedCommonParser("tuijian").parse(
                "{\"code\":580200,\"list\":[{\"type\":\"tribe\",\"title\":\"T\",\"jumpAction\":\"{}\"}]}");
        ArrayList<FeedItemBaseBean> items = new ArrayList<>(bean.getList());
        SoLoader.setInTestMode();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fresco.initialize(activity);
        FeedAdapter adapter = new FeedAdapter(activity, items, new HomePageControllerTabBean.Tab());
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The only item, at position 0, gets its holder created and bound by hand.
        AbstractViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        // performClick returns true only when a click listener is attached, so the name view keeps
        // a listener even without user info.
        assertTrue(holder.itemView.findViewById(R.id.tv_feed_tribe_user_name).performClick());
        // No intent was started from the activity, so the click opened no page.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
