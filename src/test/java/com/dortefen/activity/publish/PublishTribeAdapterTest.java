/*
 * Builds PublishTribeAdapter directly over three topics and binds a holder at adapter position 7,
 * past the end of the data, to check that endless positions map back onto the topics. Fresco is
 * initialised before the adapter creates a view and shut down after the test. The click listener
 * writes what it receives into an array that the assertions read.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.dortefen.model.PublishTribeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * PUB publish tab, tribe topics: the endless row wraps over the topics, and a tap reports the
 * topic with its data index.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTribeAdapterTest {

    @After
    public void tearDown() {
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    @Test
    public void rowsWrapOverTheTopics() {
        Application app = RuntimeEnvironment.getApplication();
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        List<PublishTribeBean.TribeTopic> topics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PublishTribeBean.TribeTopic topic = new PublishTribeBean.TribeTopic();
            topic.id = "t" + i;
            topic.title = "话题" + i;
            topics.add(topic);
        }
        // A two-slot array, because the anonymous listener can only capture effectively final
        // locals. Slot 0 receives the topic and slot 1 the boxed Integer index.
        final Object[] clicked = new Object[2];
        PublishTribeAdapter adapter = new PublishTribeAdapter(app, topics, new PublishTribeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PublishTribeBean.TribeTopic topic, int position) {
                clicked[0] = topic;
                clicked[1] = position;
            }
        });
        // The FrameLayout only serves as the parent for inflation; view type 0 is passed as the
        // single type.
        PublishTribeAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // With three topics, the expectations match 7 % 3 = 1: the title 话题1 and data index 1.
        adapter.onBindViewHolder(holder, 7);

        assertEquals("话题1", holder.getTvTribeTopicTitle().getText().toString());
        holder.itemView.performClick();
        assertEquals(topics.get(1), clicked[0]);
        // The reported index is the data index 1, not the adapter position 7. It compares as
        // Integer 1 against the boxed value in slot 1.
        assertEquals(1, clicked[1]);
    }
}
