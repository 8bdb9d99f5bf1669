/*
 * Checks that the viewer shows a JSON string in a dialog as a tree of rows that folds when a row
 * is clicked, and that the dialog's negative button copies the raw string to the clipboard. It
 * builds a real activity and sets the shared app context before making the viewer. It then drives
 * the dialog, which it finds as the latest one shown.
 */
package com.dortefen.imsg.jsonviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.views.WubaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShakeJsonViewerTest {

    @Test
    public void jsonShowsAsAFoldableTreeAndCopyPutsItOnTheClipboard() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // AppEnv.mAppContext is static and may still hold an earlier test's application, so it is
        // set before the viewer is built.
        AppEnv.mAppContext = page.getApplication();
        ShakeJsonViewer viewer = new ShakeJsonViewer(page);
        String json = "{\"uid\":\"42\",\"tags\":[1,2]}";

        viewer.showJsonString(json);

        WubaDialog dialog = (WubaDialog) ShadowDialog.getLatestDialog();
        JsonRecyclerView tree = (JsonRecyclerView) dialog.findViewById(R.id.rv_json);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls findViewByPosition below would return null.
        tree.measure(0, 0);
        tree.layout(0, 0, 1000, 2000);
        // { / "uid": "42" / "tags": [ / 1 / 2 / ] / }
        assertEquals(7, tree.getAdapter().getItemCount());
        // Position 2 is the third row, the opener of the "tags" array in the seven-row listing
        // above.
        TextView tags = (TextView) tree.getLayoutManager().findViewByPosition(2);
        assertEquals("\"tags\": [", tags.getText().toString());
        tags.performClick();
        // folded: { / "uid": "42" / "tags": [ … ] (2) / }
        assertEquals(4, tree.getAdapter().getItemCount());

        ((Button) dialog.findViewById(R.id.negativeButton)).performClick();
        // Runs any work the button click posted to the main looper before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the exact input string, not the text of the tree rows.
        assertEquals(json, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
