/*
 * Sends key events to RNInputEditText.onKeyPreIme and counts how often its back listener runs,
 * expecting only Back to reach it.
 */
package com.dortefen.rn.view.inputbox;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment box's edit text: only Back closes the box; the keys the user types stay in it. */
@RunWith(RobolectricTestRunner.class)
public class RNInputEditTextTest {

    @Test
    public void typedKeyDoesNotCloseTheBoxButBackDoes() {
        RNInputEditText edit = new RNInputEditText(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda change the count.
        final int[] backs = {0};
        edit.setOnPressedBackListener(() -> {
            backs[0]++;
            // The listener reports the key as handled.
            return true;
        });

        // A down event for the letter A must leave the count at 0.
        edit.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(0, backs[0]);

        // A Back down event raises it to 1.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
    }
}
