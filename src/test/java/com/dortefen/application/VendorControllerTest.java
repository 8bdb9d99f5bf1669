/*
 * Drives VendorController's launch disclaimer under Robolectric. setUp sets the JINLI declaration
 * switch and the preinstalled flag. Each test shows the notice through showJinliNotice and clicks
 * one of its buttons. tearDown resets both statics and Constant.isDeclaration to NONE and false.
 * Events from the held network action and from the result callback go into one list, so a single
 * equality check proves which callbacks ran and in what order.
 */
package com.dortefen.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.declaration.DeclareStrategy;
import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** On a preinstalled build the start waits for the disclaimer; accepting it (box ticked) saves the acceptance and runs the held network work, 取消 ends the launch. */
@RunWith(RobolectricTestRunner.class)
public class VendorControllerTest {

    @Before
    public void setUp() {
        // These process-wide statics pick the path showJinliNotice relies on: the check waits for
        // a button instead of reporting at once.
        WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_JINLI;
        WubaSetting.IS_BUILT_IN_MANUFACTURERS = true;
    }

    @After
    public void tearDown() {
        // All three statics live for the whole process, so they are cleared here to keep them out
        // of other tests run in the same process.
        WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_NONE;
        WubaSetting.IS_BUILT_IN_MANUFACTURERS = false;
        Constant.isDeclaration = false;
    }

    @Test
    public void acceptingRunsHeldNetworkWork() {
        // Shared by the network action and the result callback, so the list records their order.
        final List<String> events = new ArrayList<>();
        // Registered before the notice is shown. showJinliNotice then asserts the list is still
        // empty, which proves the request is held rather than run at once.
        VendorController.networkAccessOnAppCreated(new VendorController.GrantNetworkAction() {
            @Override
            public void request() {
                events.add("network");
            }
        });
        AlertDialog dialog = showJinliNotice(events);
        ((CheckBox) dialog.findViewById(R.id.no_hint_box)).setChecked(true);
        // The box is ticked before accepting. The test then expects the acceptance to be stored
        // where getDeclarationAccepted reads it.
        dialog.findViewById(R.id.DeclarationAccept).performClick();

        // Order matters: the held network request must run before onAccept is reported.
        assertEquals(java.util.Arrays.asList("network", "accept"), events);
        assertTrue(PublicPreferencesUtils.getDeclarationAccepted());
    }

    /** 取消 closes the notice and reports the refusal, on which the launch step finishes. */
    @Test
    public void cancelClosesTheNoticeAndEndsTheLaunch() {
        final List<String> events = new ArrayList<>();
        AlertDialog dialog = showJinliNotice(events);
        // No network action is registered in this test, so only the result callback can add an
        // event.
        dialog.findViewById(R.id.DeclarationCancel).performClick();

        assertEquals(java.util.Arrays.asList("cancel"), events);
        // The click must also dismiss the dialog, not only report the refusal.
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds a live activity and calls checkDeclaration with a callback that logs to events. It
     * returns the most recent AlertDialog Robolectric recorded, which is taken to be the notice.
     */
    private static AlertDialog showJinliNotice(final List<String> events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before checkDeclaration so the flow's preference reads and writes have an
        // application context.
        PublicPreferencesUtils.setApplicationContext(activity.getApplication());
        VendorController.checkDeclaration(activity, new DeclareStrategy.IDeclarationResult() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onAccept() {
                events.add("accept");
            }
        });
        // Nothing is decided until a button is clicked.
        assertTrue(events.isEmpty());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
