/*
 * Opens UserStatusSelectDialog on a bare activity and checks its confirm button. With no status
 * chosen it reports nothing and the dialog stays open. After a status is set, it reports that
 * status through IOnUserInfoSelected and closes.
 */
package com.dortefen.fragment.personal.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * The status picker of the profile answers the chosen status, and refuses to
 * confirm without one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStatusSelectDialogTest {

    /**
     * Set only by onUserStatusSelected; stays null while nothing has been reported.
     */
    private String mSelected;

    @Test
    public void confirmReportsPickedStatusOnlyOnceOneIsPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserStatusSelectDialog dialog = new UserStatusSelectDialog(activity, R.style.user_info_dialog);
        dialog.setOnUserInfoSelected(new IOnUserInfoSelected() {
            // The other choices are ignored; only the status callback is under test.
            @Override public void onUserSexSelected(int sex) { }
            @Override public void onUserInterestSelected(List<String> interestList) { }
            @Override public void onUserBirhSelected(Date date) { }
            @Override public void onUserStatusSelected(String status) { mSelected = status; }
        });
        dialog.show();

        // Confirms before any status is set.
        dialog.findViewById(R.id.user_info_status_sure).performClick();
        assertNull(mSelected);
        assertTrue(dialog.isShowing());

        // Sets the choice directly instead of tapping an item in the list.
        dialog.setSelectedUserStatus("\u79df\u623f");
        dialog.findViewById(R.id.user_info_status_sure).performClick();
        assertEquals("\u79df\u623f", mSelected);
        assertFalse(dialog.isShowing());
    }
}
