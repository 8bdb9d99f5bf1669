/*
 * Puts a FacialEditText and an inflated FacialKeyboardLayout into a real Activity under
 * Robolectric, then drives the panel by clicking cells of its first grid page. setUp has to give
 * the image loader the application and register the logging services before the activity is built
 * and the layout is inflated. The test checks that the pager has two pages with one indicator
 * each. It checks that a clicked facial goes in at the cursor as bracketed text carrying one
 * VerticalImageSpan, that the length limit refuses a third facial, and that the delete cell first
 * removes a facial as a unit and then single characters.
 */
package com.dortefen.tribe.facial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;
import com.dortefen.tribe.view.VerticalImageSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoji input: the facial panel under a comment box puts facials into the text and deletes them whole. */
@RunWith(RobolectricTestRunner.class)
public class FacialKeyboardLayoutTest {
    /**
     * Hosts the views under test and is built fresh in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // Hands the image loader the application before any facial views are created.
        ImageLoaderUtils.setInstance(app);
        // As WubaInitializer does at the app start.
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        // setup() moves the activity through create, start and resume so that it can take a
        // content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void facialsGoIntoTheTextAsImagesAndAreDeletedWhole() {
        // A vertical root puts the edit box above the panel, the way they sit under a comment box.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FacialEditText edit = new FacialEditText(activity);
        root.addView(edit);
        // Passing root as the parent attaches the inflated panel to it, so root.findViewById can
        // find the panel.
        View.inflate(activity, R.layout.tribe_facial_keyboard_layout, root);
        activity.setContentView(root);
        FacialKeyboardLayout panel = root.findViewById(R.id.facial_keyboard_layout);
        // The panel writes into this edit text on every cell click, so it must be set before any
        // click.
        panel.setInputEditText(edit);
        // This limit is what rejects the third facial clicked below.
        panel.setMaxLength(10);

        // Showing the panel and then idling the main looper lets posted work run, so the pager is
        // filled before it is queried.
        panel.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = panel.findViewById(R.id.facial_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) panel.findViewById(R.id.facial_indicator_layout)).getChildCount());
        // Child 0 of the pager is the GridView for the first page of facials.
        GridView firstPage = (GridView) pager.getChildAt(0);

        edit.setText("hi");
        // The cursor sits at the end of "hi", so the facial is inserted at offset 2, which the
        // span start below confirms.
        edit.setSelection(2);
        firstPage.performItemClick(null, 0, 0);
        assertEquals("hi[微笑]", edit.getText().toString());
        VerticalImageSpan[] spans = edit.getText().getSpans(0, edit.length(), VerticalImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, edit.getText().getSpanStart(spans[0]));

        // 6 + 4 more characters reach the maximum of 10; a third facial would pass it.
        firstPage.performItemClick(null, 1, 1);
        // The third facial, at position 2, is refused, so the text stays as asserted next.
        firstPage.performItemClick(null, 2, 2);
        assertEquals("hi[微笑][大笑]", edit.getText().toString());

        // The last cell deletes the facial before the cursor as a whole, then plain characters.
        firstPage.performItemClick(null, 20, 20);
        assertEquals("hi[微笑]", edit.getText().toString());
        // The second delete removes the remaining facial as a unit, and the third removes the
        // plain 'i'.
        firstPage.performItemClick(null, 20, 20);
        firstPage.performItemClick(null, 20, 20);
        assertEquals("h", edit.getText().toString());
        // After both facials are deleted, no image spans remain in the text.
        assertTrue(edit.getText().getSpans(0, edit.length(), VerticalImageSpan.class).length == 0);
    }
}
