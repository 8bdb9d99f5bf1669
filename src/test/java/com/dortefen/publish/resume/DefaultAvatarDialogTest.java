/*
 * Shows the default-avatar picker on a plain activity, clicks grid items and the back view, and
 * records what reaches the select listener and the close callback. Selection is exclusive: picking
 * another avatar clears the flag on the previous one, and clear removes it from the last pick.
 */
package com.dortefen.publish.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The resume header's default-avatar picker hands on the picked avatar and reports it on close. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAvatarDialogTest {

    @Test
    public void pickedAvatarGoesToTheListenerAndCloseReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> picked = new ArrayList<>();
        final List<Boolean> closed = new ArrayList<>();
        // The third argument, closed::add, receives one Boolean for each close.
        DefaultAvatarDialog dialog = new DefaultAvatarDialog(activity, new OnAvatarSelectListener() {
            @Override
            public void onAvatarSelect(Object avatar) {
                picked.add(avatar);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        }, closed::add);

        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown dialog comes from Robolectric's record, which gives access to its grid and
        // back view.
        Dialog shown = ShadowDialog.getLatestDialog();
        GridView grid = shown.findViewById(R.id.gv_job_avatar);
        assertEquals(8, grid.getAdapter().getCount());

        // Clicks position 1 with id 1, which must map to the drawable job_default_avatar_1, looked
        // up by name below.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, picked.size());
        DefaultAvatar avatar = (DefaultAvatar) picked.get(0);
        assertEquals(activity.getResources().getIdentifier("job_default_avatar_1", "drawable",
                activity.getPackageName()), avatar.resId);
        assertTrue(avatar.isSelected);

        // Picking position 3 adds a second entry and clears the first avatar's flag.
        grid.performItemClick(null, 3, 3);
        assertTrue(((DefaultAvatar) picked.get(1)).isSelected);
        assertEquals(false, avatar.isSelected);

        // The back view must close the dialog and report true exactly once.
        shown.findViewById(R.id.tv_back).performClick();
        assertEquals(1, closed.size());
        assertTrue(closed.get(0));
        assertEquals(false, shown.isShowing());

        dialog.clear();
        assertEquals(false, ((DefaultAvatar) picked.get(1)).isSelected);
    }
}
