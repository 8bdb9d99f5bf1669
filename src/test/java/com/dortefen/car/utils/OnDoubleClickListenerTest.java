/*
 * Two onClick calls made back to back on an OnDoubleClickListener must reach onDoubleClick exactly
 * once. The counter sits in a one-element array so the anonymous subclass can change it.
 */
package com.dortefen.car.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnDoubleClickListenerTest {

    @Test
    public void aQuickSecondTapIsLetThroughOnce() {
        final int[] clicks = {0};
        OnDoubleClickListener listener = new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                clicks[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
    }
}
