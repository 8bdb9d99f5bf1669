/*
 * Places a LiveInputBoxView in a real activity, records onSendText calls through a listener, and
 * checks the facial panel switch, when send is enabled and the text that send hands on. The switch
 * button toggles the panel between VISIBLE and GONE. Send is disabled on empty text, and on click
 * it passes a tidied copy of the edit text to the listener.
 */
package com.dortefen.tribe.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.R;
import com.dortefen.tribe.facial.view.FacialEditText;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Live room comment box: the facial switch opens the panel, send hands on the tidied text. */
@RunWith(RobolectricTestRunner.class)
public class LiveInputBoxViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the native library directory at an existing folder before the image loader is set
        // up.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoaderUtils.setInstance(app);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchOpensTheFacialPanelAndSendTidiesTheText() {
        // An empty attribute set builds the box as if it were inflated with no attributes.
        LiveInputBoxView box = new LiveInputBoxView(activity, Robolectric.buildAttributeSet().build());
        // The box is made the activity's content so its views are attached before they are
        // clicked.
        activity.setContentView(box);
        final List<String> sent = new ArrayList<>();
        // Only onSendText is recorded; the other callbacks do nothing in this test.
        box.setInputBoxListener(new LiveInputBoxView.InputBoxListener() {
            @Override
            public void onSendText(String content) {
                sent.add(content);
            }

            @Override
            public void onSendCancel(String content) {
            }

            @Override
            public void onDismissInputBoxView() {
            }

            @Override
            public void onAfterTextChanged(Editable editable) {
            }
        });
        View panel = box.findViewById(R.id.facial_keyboard_layout);
        Button send = box.findViewById(R.id.live_input_send);
        FacialEditText edit = box.findViewById(R.id.live_edit_message);

        // The first switch click opens the panel; the looper is idled so any work the switch posts
        // runs before the check.
        box.findViewById(R.id.live_input_switch_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Empty text leaves send disabled.
        edit.setText("");
        assertFalse(send.isEnabled());
        // Example: "  good\n\n\n\nshow[微笑] " is sent as "good\n\nshow[微笑]": the spaces at both
        // ends go, the four newlines shrink to two and the facial tag is kept.
        edit.setText("  good\n\n\n\nshow[微笑] ");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(1, sent.size());
        assertEquals("good\n\nshow[微笑]", sent.get(0));

        // A second switch click hides the panel with GONE, and the check runs with no idle in
        // between.
        box.findViewById(R.id.live_input_switch_keyboard).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
