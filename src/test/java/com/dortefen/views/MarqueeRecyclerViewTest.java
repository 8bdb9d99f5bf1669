/*
 * Checks that MarqueeRecyclerView, once started, moves on its own timer and reports each move
 * through its change listener as a data index within the adapter's count. Fake main-looper time is
 * advanced in 5-second steps, and the last reported index is read from a one-element array.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The marquee tells its listener the data index of the item it moves to. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeRecyclerViewTest {

    @Test
    public void listenerGetsTheDataIndexPastTheLastItem() {
        MarqueeRecyclerView view = new MarqueeRecyclerView(RuntimeEnvironment.getApplication());
        // Three blank items are enough, since only positions are checked and nothing is bound.
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        int[] reported = {-1};
        view.setMarqueeChangeListener(position -> reported[0] = position);

        view.start();
        // Three 5-second advances of the paused main looper are expected to move the marquee past
        // the last of the 3 items and report 0, not a raw position beyond the data.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        assertEquals(0, reported[0]);

        // A direct scroll also reaches the listener, here with index 2.
        view.scrollToPosition(2);
        assertEquals(2, reported[0]);
    }
}
