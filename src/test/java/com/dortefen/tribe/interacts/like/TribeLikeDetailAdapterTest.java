/*
 * Parses a two-liker page with LikeParser and builds each row of TribeLikeDetailAdapter by hand,
 * passing the row's own view type to onCreateViewHolder and then binding it, with a plain
 * Robolectric Activity as context. The first row has follow state 2, one tag and a long name. It
 * must show the both-care button and hide the care button, show the tag's content in tv_sex, and
 * cut the name to 16 characters plus "...". The second row has follow state 0, an empty action and
 * no tags, and it must hide all three follow buttons and the tag view.
 */
package com.dortefen.tribe.interacts.like;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.interacts.AbstractViewHolder;
import com.dortefen.tribe.interacts.like.bean.LikeItemBean;
import com.dortefen.tribe.interacts.like.parser.LikeParser;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TribeLikeDetailAdapterTest {

    /**
     * Serves as the context for the adapter and for the row parent.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // Gives the image loader the application before any row is built.
        ImageLoaderUtils.setInstance(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void likeRowsShowTheFollowStateAndHideItForPrivateUsers() throws Exception {
        String page = "{\"status\":1,\"data\":{\"list\":["
                + "{\"uid\":\"7\",\"name\":\"a name longer than sixteen chars\",\"action\":\"wbmain://jump/u/7\","
                + "\"subscribe\":2,\"tag_list\":[{\"content\":\"男\"}]},"
                + "{\"uid\":\"8\",\"name\":\"private\",\"action\":\"\",\"subscribe\":0,\"tag_list\":[]}]}}";
        ArrayList<LikeItemBean> items = new LikeParser().parse(page).likeItemList;
        TribeLikeDetailAdapter adapter = new TribeLikeDetailAdapter(activity, items);
        // Passed to onCreateViewHolder as the inflation parent and never added to the activity.
        FrameLayout parent = new FrameLayout(activity);

        // Taking the view type from getItemViewType gives each row the holder type the adapter
        // itself would choose.
        AbstractViewHolder following = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(following, 0);
        View row = following.itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_both_care).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_care).getVisibility());
        assertEquals("男", ((TextView) row.findViewById(R.id.tv_sex)).getText().toString());
        // The first 16 characters of the name are "a name longer th", followed by the ellipsis.
        assertEquals("a name longer th...", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        AbstractViewHolder hidden = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(hidden, 1);
        row = hidden.itemView;
        // The follow state and the empty action of this row both differ from the first row; the
        // test checks only the result, which is every follow button hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_care).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_already_care).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_both_care).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_sex).getVisibility());
    }
}
