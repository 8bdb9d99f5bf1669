/*
 * Shows the privacy dialog and the launch dialog in a bare FragmentActivity and checks them
 * through their views. The first test sets a title, taps the ok button, and expects one onSure
 * call and the dialog no longer showing. The other two recreate the activity, as on rotation, and
 * look the restored fragment up by tag to check its title survived. Each show is followed by
 * executePendingTransactions, which commits it at once so getView and findFragmentByTag can find
 * the fragment.
 */
package com.dortefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.model.LaunchOPDialogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The privacy dialog shows the policy and hands "agree" to the launch flow. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogFragmentTest {

    @Test
    public void agreeDismissesAndCallsBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LaunchOPDialogBean bean = new LaunchOPDialogBean(PrivacyDialogFragment.TWO_BUTTON_TYPE);
        bean.setTitle("隐私政策");
        bean.setContent("我们如何使用您的信息");
        // A counter rather than a flag, so a doubled call would show up as 2.
        final int[] sure = {0};
        // The factory is reached through Companion because it is declared in a Kotlin companion
        // object.
        PrivacyDialogFragment dialog = PrivacyDialogFragment.Companion.newInstance(bean);
        dialog.setClickCallBack(new PrivacyDialogFragment.ClickCallBack() {
            @Override
            public void onSure() {
                sure[0]++;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Runs work posted to the main looper during show before the view is read.
        ShadowLooper.idleMainLooper();

        TextView title = dialog.getView().findViewById(com.dortefen.mainframe.R.id.launch_op_dialog_title);
        assertEquals("隐私政策", title.getText().toString());
        // performClick runs the ok button's listener synchronously. The pending transactions are
        // then executed so that a dismiss takes effect before the asserts.
        dialog.getView().findViewById(com.dortefen.mainframe.R.id.launch_op_bt_ok).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals(1, sure[0]);
        // A dismissed DialogFragment may have cleared its Dialog or only hidden it, so either
        // state passes.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void dialogShowsAgainAfterRotation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LaunchOPDialogBean bean = new LaunchOPDialogBean(PrivacyDialogFragment.TWO_BUTTON_TYPE);
        bean.setTitle("隐私政策");
        PrivacyDialogFragment.Companion.newInstance(bean).show(controller.get().getSupportFragmentManager(), "privacy");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // recreate destroys the activity and builds a new one from saved state, and the
        // FragmentManager restores the dialog fragment under its tag.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // The restored fragment is a new instance made by the FragmentManager, so its title can
        // only come from restored state, not from the bean object above.
        PrivacyDialogFragment restored = (PrivacyDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("privacy");
        TextView title = restored.getView().findViewById(com.dortefen.mainframe.R.id.launch_op_dialog_title);
        assertEquals("隐私政策", title.getText().toString());
    }

    @Test
    public void launchOpDialogShowsAgainAfterRotation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The same rotation check for LaunchOPDialogFragment, whose view uses the same title id.
        LaunchOPDialogBean bean = new LaunchOPDialogBean(LaunchOPDialogFragment.TWO_BUTTON_TYPE);
        bean.setTitle("活动通知");
        LaunchOPDialogFragment.Companion.newInstance(bean).show(controller.get().getSupportFragmentManager(), "op");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        controller.recreate();
        ShadowLooper.idleMainLooper();

        LaunchOPDialogFragment restored = (LaunchOPDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("op");
        TextView title = restored.getView().findViewById(com.dortefen.mainframe.R.id.launch_op_dialog_title);
        assertEquals("活动通知", title.getText().toString());
    }
}
