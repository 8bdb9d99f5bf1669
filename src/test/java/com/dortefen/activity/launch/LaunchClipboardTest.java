/*
 * Robolectric tests that drive LaunchClipboard.getClipboardWbMainContent against the emulated
 * system clipboard of the test application. One test reads text wrapped in #@ at both ends and
 * expects the inner address first and then an empty result. The other reads text with a word
 * before the marker and expects an empty result, with the clipboard left unchanged.
 */
package com.dortefen.activity.launch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A wbmain address copied as #@…#@ is taken from the clipboard once, and the clipboard is emptied. */
@RunWith(RobolectricTestRunner.class)
public class LaunchClipboardTest {

    @Test
    public void wrappedAddressIsTakenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole text starts and ends with the two-character #@ marker, and the expected result
        // is the text with both markers cut off.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "#@wbmain://jump/car/list?params={}#@"));

        assertEquals("wbmain://jump/car/list?params={}", LaunchClipboard.getClipboardWbMainContent(app).toString());
        // A second call on the same clipboard gives "", which shows that the first call used up
        // the content; toString on the result means it must not be null.
        assertEquals("", LaunchClipboard.getClipboardWbMainContent(app).toString());
    }

    @Test
    public void otherTextStaysOnClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The leading "see " means the text does not start with the marker, even though a wrapped
        // address follows.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "see #@wbmain://jump/car/list#@"));

        assertEquals("", LaunchClipboard.getClipboardWbMainContent(app).toString());
        // The clipboard still holds the exact original text, so a read that finds no match does
        // not clear it.
        assertEquals("see #@wbmain://jump/car/list#@", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
