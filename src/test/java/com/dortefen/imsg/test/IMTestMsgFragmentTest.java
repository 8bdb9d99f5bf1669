/*
 * Drives the test-message fragment end to end. A receiver on the im/sendObserveOn path records
 * each response posted there. The fragment is attached with a card type argument, and clicking
 * send must post exactly one message whose msg JSON carries the card title. After that, the host
 * activity must be finishing.
 */
package com.dortefen.imsg.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.im.R;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMTestMsgFragmentTest {

    @Test
    public void sendOpensTheChatThenPostsTheBuiltCardMessage() throws Exception {
        final List<Response> sent = new ArrayList<>();
        // Registered before the fragment exists so the expected post cannot be missed; appending
        // each delivery lets the size check also catch duplicate sends.
        Walle.register(Request.obtain().setPath("im/sendObserveOn"), new Receiver() {
            @Override
            public void onReceive(Context context, Response response) {
                sent.add(response);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IMTestMsgFragment fragment = (IMTestMsgFragment) IMTestHelper.getInstance().getFragment(IMTestMsgFragment.TAG);
        Bundle args = new Bundle();
        args.putString("type", "universal_card2");
        fragment.setArguments(args);
        // commitNow attaches synchronously, so getView() below is non-null; a plain commit would
        // leave the view uncreated until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.send).performClick();
        // Advances the paused main looper by three seconds so work the click posts, including
        // delayed work up to that long, runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(1, sent.size());
        assertEquals("universal_card2", sent.get(0).getString("type"));
        JSONObject msg = new JSONObject(sent.get(0).getString("msg"));
        assertEquals("测试卡片", msg.getString("card_title"));
        assertTrue(activity.isFinishing());
    }
}
