/*
 * Fills a LiveCommentRvAdapter with initData and then addData, creates and binds a view holder for
 * each position to read the shown text, and removes one comment by its message id. setUp prepares
 * the image loader, the logger service and a real activity before the adapter is built. The item
 * count shows that the adapter keeps a notice row ahead of the comments: two comments give three
 * items.
 */
package com.dortefen.tribe.live.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;
import com.wbvideo.pushrequest.api.UserInfo;
import com.wbvideo.pushrequest.api.WLMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Live room comment list: the notice stays first, user comments show "name: text", a deleted comment goes. */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentRvAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's native library directory at its existing cache folder before the image
        // loader is set up.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // The image loader and the logger service are registered before the activity and adapter
        // exist.
        ImageLoaderUtils.setInstance(app);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private LiveMessage comment(String id, String name, String text) throws Exception {
        // The sender's extra JSON holds only userName; the user id is the message id with a "u" in
        // front.
        UserInfo sender = new UserInfo("wuba", "{\"userName\":\"" + name + "\"}", "u" + id, "0", 2);
        // Message type 2 is the same type the other live tests use for user comments.
        return new LiveMessage(new WLMessage(2, id, text, sender, null));
    }

    @Test
    public void noticeFirstThenNamedCommentsAndDeletion() throws Exception {
        LiveCommentRvAdapter adapter = new LiveCommentRvAdapter(activity);
        List<LiveMessage> first = new ArrayList<>();
        first.add(comment("m1", "Ann", "hello"));
        // One comment through initData and one through addData; with the notice row this gives
        // three items.
        adapter.initData(first);
        List<LiveMessage> more = new ArrayList<>();
        more.add(comment("m2", "", "hi[微笑]"));
        adapter.addData(more);
        assertEquals(3, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        // The view type for each position is asked first, so each row is created with the holder
        // its type selects.
        LiveCommentRvAdapter.LiveCommentViewHolder notice =
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // Position 0 binds the announcement string, not a comment.
        adapter.onBindViewHolder(notice, 0);
        assertEquals(activity.getString(com.dortefen.tribe.R.string.comment_announment),
                ((android.widget.TextView) notice.itemView.findViewById(com.dortefen.tribe.R.id.live_comment_item)).getText().toString());

        LiveCommentRvAdapter.LiveCommentViewHolder named =
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(named, 1);
        // A named sender is shown as name, a colon, a space, then the text.
        assertEquals("Ann: hello", ((android.widget.TextView) named.itemView.findViewById(com.dortefen.tribe.R.id.live_comment_item)).getText().toString());
        LiveCommentRvAdapter.LiveCommentViewHolder anonymous =
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(anonymous, 2);
        // An empty userName falls back to the default user name string; the facial tag stays in
        // the text as written.
        assertEquals(activity.getString(com.dortefen.tribe.R.string.video_live_user_name_default) + ": hi[微笑]",
                ((android.widget.TextView) anonymous.itemView.findViewById(com.dortefen.tribe.R.id.live_comment_item)).getText().toString());

        // Deleting by message id "m1" removes Ann's row, so the count drops from 3 to 2 while the
        // notice row stays.
        adapter.deleteComment("m1");
        assertEquals(2, adapter.getItemCount());
    }
}
